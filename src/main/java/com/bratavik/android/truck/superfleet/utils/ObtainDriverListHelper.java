/*
 * Supplies the current user's driver list from the local database and from the server, delivering
 * it to a DriverListCallback on the main thread. Local loads read the database on the calling
 * thread and hand the list to a DriverListTask, which sorts it in the background and publishes it.
 * A successful network response is converted to MyDriver objects, sorted, published, then written
 * back so that it replaces the user's stored rows. loadState records what was last delivered; once
 * network data has been delivered, later local results are dropped so they cannot overwrite it.
 * Steps that need the activity first check that it is still present and not finishing.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverEntity;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverResponse;
import com.bratavik.android.truck.superfleet.net.request.DriverRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 这个类用来抽取获取司机列表的共通部分。
 */
public class ObtainDriverListHelper
{

    /**
     * Held weakly, so tasks and network callbacks that outlive the activity see null and skip
     * their work.
     */
    private final WeakReference<BaseActivity> activityRef;

    private DriverListCallback listener;

    /**
     * Only a true result is cached; once it is true, hasLocalDriverData stops querying the
     * database.
     */
    private boolean hasLocalData;

    /**
     * SORT_NONE or any unknown value makes sortDrivers return the list unsorted.
     */
    private int sortMode = SORT_BY_NAME;

    public static final int SORT_NONE = 0;

    public static final int SORT_BY_NAME = 1;

    public static final int SORT_BY_GROUP = 2;

    private static final String LOG_TAG = "ObtainDriverListHelper";

    /** 数据未加载状态 */
    private static final int LOAD_STATE_NONE = 0;

    /** 本地数据已加载状态 */
    private static final int LOAD_STATE_LOCAL = 1;

    /** 网络数据已加载状态 */
    private static final int LOAD_STATE_NET = 2;

    /** 初始状态 */
    private static final int LOAD_STATE_INITIAL = 0;

    /**
     * LOAD_STATE_INITIAL equals LOAD_STATE_NONE, so isLoaded is false until a task first delivers
     * a list to a listener.
     */
    private int loadState = LOAD_STATE_INITIAL;

    public ObtainDriverListHelper(BaseActivity activity)
    {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void setSortMode(int mode)
    {
        sortMode = mode;
    }

    /**
     * Returns null when the activity is gone or finishing, or when there is no database helper or
     * no user id.
     */
    private List<MyDriver> loadLocalDrivers()
    {
        BaseActivity activity = activityRef.get();

        if (activity == null || activity.isFinishing())
            return null;

        OrmDBHelper dbHelper = activity.getDbHelper();
        String userId = PreferenceUtils.getUserId(activity);

        if (dbHelper == null || userId == null) {
            return null;
        }

        return OrmDBUtils.getMyDriverList(dbHelper.getMyDriverDao(), userId);
    }

    /**
     * Synchronous, and uses NameSortUtil only, ignoring sortMode; a null or empty list is returned
     * as it is.
     */
    public List<MyDriver> getDriverList()
    {
        List<MyDriver> drivers = loadLocalDrivers();

        return drivers == null || drivers.isEmpty() ? drivers : NameSortUtil.sortList(drivers);
    }

    /**
     * 异步先获取本地的司机列表数据。这个方法应该在主线程调用。
     */
    public void loadLocalDriverListAsync()
    {
        // The database read runs on the calling thread; only sorting and delivery are
        // asynchronous, and no dialog is shown because showLoading defaults to false.
        List<MyDriver> drivers = loadLocalDrivers();
        new DriverListTask(false).execute(drivers);
    }

    /**
     * 加载本地的司机数据
     * 
     * @param showLoadingDialog 是否要显示加载中的对话框
     */
    public void loadLocalDriverList(boolean showLoadingDialog)
    {
        // A null list, for example when the activity is gone, still goes through the task, and the
        // listener receives null.
        List<MyDriver> drivers = loadLocalDrivers();

        DriverListTask task = new DriverListTask(false);
        task.setShowLoading(showLoadingDialog);
        task.execute(drivers);
    }

    /**
     * 刷新获取网络上的司机，并更新本地的数据
     */
    public void refreshDriverList(boolean showLoadingDialog)
    {
        // The network path is the only one that writes drivers back to the database.
        fetchDriverListFromNet(showLoadingDialog);
    }

    /**
     * 最新一次访问是否有本地的司机数据。
     */
    public boolean hasLocalDriverData()
    {
        BaseActivity activity = getActivity();

        // The database is queried only while no local data has been seen and an activity is
        // available; otherwise the cached flag is returned.
        if (!hasLocalData && activity != null) {
            OrmDBHelper dbHelper = activity.getDbHelper();
            String userId = PreferenceUtils.getUserId(activity);

            List<MyDriver> myDrivers = OrmDBUtils.getMyDriverList(dbHelper.getMyDriverDao(), userId);
            // 我的司机本地数据不为空也算作有数据
            hasLocalData = myDrivers != null && myDrivers.size() != 0;
        }

        return hasLocalData;
    }

    /**
     * 是否已成功加载过后台数据（不管有数据或者没有数据）
     * 
     * @return true 如果加载过，false如果还未加载过或者加载失败。
     */
    public boolean isNetLoaded()
    {
        // True only after a network list has reached the listener; failed or rejected responses
        // leave the state unchanged.
        return loadState == LOAD_STATE_NET;
    }

    /**
     * 是否已成功加载数据（包括本地数据有网络数据）
     * 
     * @return true 如果加载过，false 如果还未加载过。
     */
    public boolean isLoaded()
    {
        return loadState != LOAD_STATE_NONE;
    }

    /**
     * 设置司机列表返回的监听器。应该在主线程调用这个方法。
     * 
     * @param listener 监听器
     */
    public void setListener(DriverListCallback listener)
    {
        this.listener = listener;
    }

    private BaseActivity getActivity()
    {
        BaseActivity activity = activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /**
     * 将网络返回的司机列表转换为本地数据库司机实体对象。
     * 
     * @param simpleDrivers 网络返回的数据实体
     * @return 本地的简单对象
     */
    private ArrayList<MyDriver> toLocalDrivers(List<CardAddedDriverEntity> simpleDrivers)
    {
        // Null data yields null, and saving null deletes the user's stored drivers without
        // inserting any.
        if (simpleDrivers == null)
            return null;

        ArrayList<MyDriver> drivers = new ArrayList<MyDriver>();

        for (CardAddedDriverEntity driverEntity : simpleDrivers) {
            MyDriver d = new MyDriver();
            d.setDriverId(driverEntity.getDriverId());
            d.setDriverName(driverEntity.getDriverName());
            d.setPhoneNum(driverEntity.getPhoneNum());
            d.setRFID(driverEntity.getRFID());

            // Null or empty fields are replaced with "", so converted drivers never hold a null
            // name, phone number or RFID.
            if (TextUtils.isEmpty(driverEntity.getDriverName())) {
                d.setDriverName("");
            }

            if (TextUtils.isEmpty(driverEntity.getPhoneNum())) {
                d.setPhoneNum("");
            }

            if (TextUtils.isEmpty(driverEntity.getRFID())) {
                d.setRFID("");
            }

            drivers.add(d);
        }

        return drivers;
    }

    /**
     * 将司机列表排序。
     * 
     * @return 排序后的司机列表
     */
    private List<MyDriver> sortDrivers(List<MyDriver> drivers)
    {
        // Null or empty lists, and modes other than name or group sort, skip sorting.
        if (drivers != null && drivers.size() > 0 && (sortMode == SORT_BY_NAME || sortMode == SORT_BY_GROUP)) {
            if (sortMode == SORT_BY_NAME) {
                Collections.sort(drivers, new DriverFirstSpeltComparator());
            } else {
                for (MyDriver simpleDriver : drivers) {
                    // 根据排序模式设置是否启用分组排序（车队名称比较）
                    simpleDriver.setEnableGroupSort(sortMode != SORT_BY_GROUP);
                }
            }
            // Both modes end here, and the list this call returns is used in place of the input.
            drivers = NameSortUtil.sortList(drivers);
        }

        return drivers;
    }

    private void fetchDriverListFromNet(final boolean showLoadingDialog)
    {
        // With no live activity, nothing is requested and no callback ever fires.
        final BaseActivity activity = getActivity();

        if (activity != null) {
            if (showLoadingDialog) {
                activity.showProgress(true);
            }

            // 从网上获取司机列表数据
            DriverRequest.getDriverList(activity, 0, new RequestHelper.ResponseCallback<CardAddedDriverResponse>()
                {

                    @Override
                    public void onSuccess(int status, CardAddedDriverResponse response)
                    {
                        // The activity is checked again because it may have finished while the
                        // request was in flight.
                        BaseActivity innerActivity = getActivity();

                        if (innerActivity != null) {
                            if (showLoadingDialog) {
                                innerActivity.dismissProgress();
                            }

                            // A null response ends silently; a rejected one shows its message only
                            // when the caller asked for a dialog.
                            if (response != null) {
                                if (response.isSuccess()) {
                                    List<MyDriver> drivers = toLocalDrivers(response.getData());
                                    new DriverListTask(true).execute(drivers);
                                } else if (showLoadingDialog) {
                                    innerActivity.showErrorMessage(response.getMessage(), response.getCode());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int status, Throwable error)
                    {
                        final BaseActivity iactivity = getActivity();

                        // Failures are reported to the user only when a loading dialog was
                        // requested.
                        if (iactivity != null && showLoadingDialog) {
                            iactivity.dismissProgress();
                            CommonUtils.showServerError(iactivity, status);
                        }
                    }
                });
        }
    }

    /**
     * 当获取到司机列表时接受数据的回调接口
     */
    public interface DriverListCallback
    {
        /**
         * 司机列表已加载。这个方法在主线程中回调。
         * 
         * @param drivers 司机列表
         */
        void onDriverListObtained(List<MyDriver> drivers);
    }

    /**
     * 按照司机名首字母正序排序
     */
    private static class DriverFirstSpeltComparator implements Serializable, Comparator
    {
        /**
         * A first-spelt value that sorts after every other initial.
         */
        private static final String OTHER_INITIAL_MARK = "#";

        @Override
        public int compare(Object lhs, Object rhs)
        {
            return compareDrivers((MyDriver) lhs, (MyDriver) rhs);
        }

        /**
         * 按照汉字拼音首字母进行比较。其中“#”字符排在所有首字母之后。
         * 
         * @param lhs lhs
         * @param rhs rhs
         * @return 比较结果
         */
        public int compareDrivers(MyDriver lhs, MyDriver rhs)
        {
            // For example, "A" against "#" gives -1 and "#" against "B" gives 1. Any non-null
            // initial sorts before null, and two nulls compare equal.
            String lps = lhs.getFirstSpelt();
            String rps = rhs.getFirstSpelt();

            if (lps != null && rps != null) {
                int compareResult = 0;
                if (!lps.equals(rps)) {
                    compareResult = OTHER_INITIAL_MARK.equals(lps) ? 1 : OTHER_INITIAL_MARK.equals(rps) ? -1 : lps
                            .compareTo(rps);
                }
                return compareResult;
            } else if (lps != null) {
                return -1;
            } else if (rps != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private class DriverListTask extends AsyncTask<List<MyDriver>, List<MyDriver>, Void>
    {

        /**
         * Acquired in onPreExecute and released in onPostExecute; it stays null if the activity is
         * gone or destroyed when the task starts.
         */
        private OrmDBHelper dbHelper;

        private boolean showLoading;

        private boolean fromNetwork = false;

        DriverListTask(boolean fromNet)
        {
            fromNetwork = fromNet;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            BaseActivity activity = getActivity();

            if (activity != null && !activity.isDestroyed()) {
                if (dbHelper == null) {
                    dbHelper = OpenHelperManager.getHelper(activity.getApplicationContext(), OrmDBHelper.class);
                }
            }

            if (showLoading && activity != null) {
                activity.showProgress(activity, true);
            }
        }

        /**
         * 带网络请求的加载是否显示“加载中...”
         */
        public void setShowLoading(boolean showLoadingDialog)
        {
            this.showLoading = showLoadingDialog;
        }

        // Done on the UI thread
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // Released only when acquired, so each getHelper call is matched by one releaseHelper
            // call.
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
                dbHelper = null;
            }

            BaseActivity activity = getActivity();

            if (showLoading && activity != null) {
                activity.dismissProgress();
            }
        }

        @Override
        protected Void doInBackground(List<MyDriver>... params)
        {
            // 运行在后台
            List<MyDriver> drivers = params[0];
            drivers = sortDrivers(drivers);

            // Publishing before the save lets the listener receive the list without waiting for
            // the database write.
            publishProgress(drivers);

            // 保存数据到数据库
            if (fromNetwork) {
                // Runs on the background thread using the helper acquired in onPreExecute.
                saveDriversToDb(drivers, dbHelper);
            }

            return null;
        }

        // Runs in the UI thread
        @Override
        protected void onProgressUpdate(List<MyDriver>... values)
        {
            // With no listener set, loadState is not updated either.
            if (listener != null) {
                List<MyDriver> drivers = values[0];
                // 网络数据加载后，作废本地访问的回调
                if (!fromNetwork && loadState == LOAD_STATE_NET) {
                    TruckLogger.logError(LOG_TAG, "local data ignored after net accessed.");
                } else {
                    // For example, after a network delivery the state is LOAD_STATE_NET; a later
                    // local result is then logged and dropped, while a later network result is
                    // still delivered.
                    loadState = fromNetwork ? LOAD_STATE_NET : LOAD_STATE_LOCAL;
                    listener.onDriverListObtained(drivers);
                }
            }
        }

        private void saveDriversToDb(final List<MyDriver> drivers, final OrmDBHelper helper)
        {
            final BaseActivity activity = getActivity();

            if (activity != null) {
                final String userId = PreferenceUtils.getUserId(activity);

                if (userId != null) {
                    // The delete and every insert run as one batch; a null list leaves the user
                    // with no stored drivers.
                    helper.getMyDriverDao().callBatchTasks(new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                // 删除原有数据
                                OrmDBUtils.deleteAllSimpleDriver(helper, userId);

                                // 插入数据
                                if (drivers != null) {
                                    for (MyDriver driver : drivers) {
                                        OrmDBUtils.createOrUpdateSimpleDriver(helper.getMyDriverDao(), userId, driver);
                                    }
                                }
                                return null;
                            }
                        });
                }
            }
        }
    }
}
