/*
 * Wipes app caches on a background AsyncTask and reports back through ClearCallback on the main
 * thread. clearUserDataAsync runs DatabaseClearTask, which deletes the cache directory, empties
 * the CacheFile and H5Resource tables, then clears the stored H5 cache preferences, in that order.
 * clearAppDataAsync runs PrefsClearTask, which deletes the same directory and resets the H5 zip
 * preferences only when that deletion succeeds. A null context makes either entry point return at
 * once, so in that case the callback is never called.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bratavik.android.truck.superfleet.cache.CacheFile;
import com.bratavik.android.truck.superfleet.cache.CacheFileHelper;
import com.bratavik.android.truck.superfleet.database.H5Resource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 缓存清理和数据清理
 */
public final class AppDataCleaner {

    private static final String TAG = AppDataCleaner.class.getSimpleName();

    private AppDataCleaner() {
    }

    /**
     * 清除缓存文件、数据库表和H5缓存
     */
    public static void clearUserDataAsync(Context context, ClearCallback callback) {
        if (context == null) {
            return;
        }
        DatabaseClearTask task = new DatabaseClearTask(context, callback);
        task.execute();
    }

    public static void clearAppDataAsync(Context context, ClearCallback callback) {
        if (context == null) {
            return;
        }
        PrefsClearTask task = new PrefsClearTask(context, callback);
        task.execute();
    }

    private static void clearCachedData(Context context) {
        CommonUtils.deleteByShell(CacheFileHelper.getCacheDir(context));
    }

    private static void clearDatabaseTables(Context context) {
        OrmDBHelper helper = null;
        try {
            // OrmLite counts helper users, so each getHelper must be balanced by exactly one
            // releaseHelper; the finally block does that whenever a helper was obtained.
            helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
            if (helper != null && helper.isOpen()) {
                ConnectionSource source = helper.getConnectionSource();
                // If clearing CacheFile throws, the catch skips the H5Resource clear as well, so
                // one failure can leave both tables partly or wholly intact.
                TableUtils.clearTable(source, CacheFile.class);
                TableUtils.clearTable(source, H5Resource.class);
            }
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            if (helper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    private static void clearUserPrefs(Context context) {
        PreferenceUtils.clearAppH5Cache(context);
    }

    public interface ClearCallback {
        void onComplete();
    }
    /**
     * 清楚APP缓存和数据库 任务
     */
    private static class DatabaseClearTask extends AsyncTask<Void, Void, Void> {

        private ClearCallback callback;
        private Context context;

        DatabaseClearTask(Context context, ClearCallback callback) {
            this.callback = callback;
            this.context = context;
        }

        /**
         * Runs on a worker thread, so the shell deletion and the database work never block the UI.
         */
        @Override
        protected Void doInBackground(Void... params) {
            if (this.context != null){
                clearCachedData(this.context);
                clearDatabaseTables(this.context);
                clearUserPrefs(this.context);
            }
            return null;
        }

        /**
         * Runs on the main thread once doInBackground returns; SQLExceptions are only logged, so
         * the callback still fires after a failed table clear.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                callback.onComplete();
            }
        }
    }
    /**
     * 清除H5压缩包缓存任务
     */
    private static class PrefsClearTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ClearCallback callback;
        PrefsClearTask(Context context, ClearCallback callback){
            this.context = context;
            this.callback = callback;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // The && chain short-circuits: deletion is tried only with mounted external storage,
            // and the prefs are reset only when deleteByShell reports true; for example, unmounted
            // storage leaves both the files and the prefs untouched.
            if (CommonUtils.isExternalStorageMounted() && CommonUtils.deleteByShell(CacheFileHelper.getCacheDir(context))
                    && context != null) {
                PreferenceUtils.setAppH5ZipCheckTime(context, 0L);
                PreferenceUtils.setAppH5ZipResource(context, "");
            }
            return null;
        }

        /**
         * Called on the main thread whether or not anything was deleted.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.callback != null) {
                callback.onComplete();
            }
        }
    }
}
