package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.support.v4.c.a_2;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * <pre>
 * 基础数据加载类
 * </pre>
 */
public abstract class BaseLoader<D> extends a_2<D> {

    /**
     * Opened lazily by getHelper() and dropped in k(). The loader holds at most one reference, so
     * each acquire is matched by exactly one release.
     */
    private OrmDBHelper helper;

    // 后台任务据此判断是否提前结束
    protected boolean   changed;

    public BaseLoader(Context context){
        super(context);
    }

    @Override
    protected void j() {
        super.j();
        z();
        getHelper();
    }

    @Override
    protected void k() {
        super.k();
        y();
        releaseHelper();
    }

    @Override
    protected void l() {
        super.l();
        k();
        // Cleared after k() so that a later run of the background work is not cut short by a flag
        // left from before.
        changed = false;
    }

    @Override
    public void a(D result) {
        // Any result passed here marks the loader as changed. Background loops poll isChanged()
        // and stop early.
        changed = true;
    }

    protected boolean isChanged() {
        return changed;
    }

    protected OrmDBHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(s(), OrmDBHelper.class);
        }
        return helper;
    }

    private void releaseHelper() {
        if (helper != null) {
            OpenHelperManager.releaseHelper();
            helper = null;
        }
    }
}
