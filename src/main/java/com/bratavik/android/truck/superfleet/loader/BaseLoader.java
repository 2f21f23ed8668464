package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * <pre>
 * 基础数据加载类
 * </pre>
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    /**
     * Opened lazily by getHelper() and dropped in onStopLoading(). The loader holds at most one reference, so
     * each acquire is matched by exactly one release.
     */
    private OrmDBHelper helper;

    // 后台任务据此判断是否提前结束
    protected boolean   changed;

    public BaseLoader(Context context){
        super(context);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        getHelper();
        forceLoad();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
        releaseHelper();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        // Cleared after onStopLoading() so that a later run of the background work is not cut short by a flag
        // left from before.
        changed = false;
    }

    @Override
    public void onCanceled(D result) {
        // Any result passed here marks the loader as changed. Background loops poll isChanged()
        // and stop early.
        changed = true;
    }

    protected boolean isChanged() {
        return changed;
    }

    @Override
    protected D onLoadInBackground() {
        changed = false;
        return super.onLoadInBackground();
    }

    protected OrmDBHelper getHelper() {
        if (helper == null) {
            helper = OpenHelperManager.getHelper(getContext(), OrmDBHelper.class);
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
