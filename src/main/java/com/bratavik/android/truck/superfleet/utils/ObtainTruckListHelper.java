/*
 * Loads the current user's truck list for a BaseActivity and delivers it to one
 * OnTruckListListener. requestTruckList fetches from TruckApi, stores the returned check code, and
 * runs a TruckListLoadTask that writes the trucks and drivers into the ORMLite database.
 * refreshTrucks runs the same task without writing. Either way, the task then reads the user's
 * trucks back from the database, sorts them by name and publishes them on the main thread.
 * loadState records whether a delivered list came from the network or only from the local store,
 * so local results that arrive after network data are dropped. The activity is held weakly, and
 * each step stops if the activity is gone or finishing.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.os.AsyncTask;

import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.net.entity.BaseDriverEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckListResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ObtainTruckListHelper {

    private static final String TAG = "ObtainTruckListHelper";
    /**
     * A weak reference, so a pending task or network callback does not keep a closed activity in
     * memory.
     */
    private final WeakReference<BaseActivity> activityRef;

    public interface OnTruckListListener {
        void onTrucksReceived(List<Truck> list);
    }

    /**
     * Input is the downloaded list (null for local refreshes), progress is the sorted local list,
     * and there is no result. saveToDb decides whether input is written first and how
     * dispatchTrucks classifies the delivery.
     */
    private class TruckListLoadTask extends AsyncTask<List<TruckEntity>, List<Truck>, Void> {
        private boolean saveToDb = false;
        private OrmDBHelper dbHelper;
        private boolean showDialog;

        TruckListLoadTask(boolean saveToDb) {
            this.saveToDb = saveToDb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The helper is acquired on the main thread before doInBackground. If the activity is
            // already gone, dbHelper stays null, the read returns null, and the listener receives
            // a null list.
            BaseActivity activity = getActivity();
            if (activity != null && !activity.isDestroyed()) {
                if (dbHelper == null) {
                    // OpenHelperManager counts each getHelper, so the releaseHelper in
                    // onPostExecute must run exactly once for each acquisition.
                    dbHelper = OpenHelperManager.getHelper(activity.getApplicationContext(), OrmDBHelper.class);
                }
            }

            if (showDialog && activity != null) {
                activity.showProgress(activity, true);
            }

        }

        void setShowDialog(boolean show) {
            showDialog = show;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // release db helper
            if (dbHelper != null) {
                // Released only when this task acquired a helper, which keeps the manager's count
                // balanced.
                OpenHelperManager.releaseHelper();
                dbHelper = null;
            }

            BaseActivity activity = getActivity();
            if (showDialog && activity != null) {
                activity.dismissProgress();
            }

        }

        @Override
        protected void onProgressUpdate(List<Truck>... values) {
            // Runs on the main thread, so loadState changes and listener callbacks never race with
            // each other.
            dispatchTrucks(values);
        }

        @Override
        protected Void doInBackground(List<TruckEntity>... params) {
            // Null for refreshTrucks, which is harmless because the list is only read when
            // saveToDb is set.
            List<TruckEntity> receivedTrucks = params[0];
            if (saveToDb) {
                // The write comes before the read so the published list already contains the newly
                // received trucks. If the write fails, saveToDb is cleared and the delivery counts
                // as local.
                cacheTrucks(receivedTrucks, dbHelper);
            }
            // 在 Task 中读取并排序
            List<Truck> trucks = getSortedTruckList(dbHelper);
            publishProgress(trucks);
            // Runs on the background thread using the activity's own helper. When no truck is
            // stored, the saved truck check code is reset to an empty string.
            if (!hasTruckInDb()) {
                BaseActivity activity = getActivity();
                if (activity != null) {
                    PreferenceUtils.setTruckCheckCode(activity, "");
                }
            }
            return null;
        }

        protected void dispatchTrucks(List<Truck>... params) {
            if (listener != null) {
                List<Truck> receivedTrucks = params[0];
                // A network task always delivers and sets STATE_NET. A local task delivers only if
                // network data has not been delivered yet, and sets STATE_LOCAL. For example, once
                // a network result has set the state to 2, a later refreshTrucks result is logged
                // and dropped. With no listener set, nothing is delivered and loadState does not
                // change.
                if (saveToDb || loadState != STATE_NET) {
                    loadState = saveToDb ? STATE_NET : STATE_LOCAL;
                    listener.onTrucksReceived(receivedTrucks);
                } else {
                    TruckLogger.logError(TAG, "local data ignored after net accessed.");
                }
            }
        }

        private void cacheTrucks(List<TruckEntity> trucks, OrmDBHelper dbHelper) {
            BaseActivity activity = getActivity();
            if (activity != null) {
                String userId = PreferenceUtils.getUserId(activity);
                if (dbHelper != null && dbHelper.isOpen() && userId != null && trucks != null) {
                    List<TruckEntity> tempTrucks = new ArrayList<TruckEntity>();
                    // Writes from a private copy of the list rather than from the caller's list.
                    tempTrucks.addAll(trucks);
                    writeTrucksAndDrivers(dbHelper, tempTrucks, userId);

                }
            }
        }

        /**
         * Each truck is converted and tagged with the user id. Each of its drivers gets the same
         * user id plus that truck's object and id. Trucks are stored before drivers.
         */
        private void writeTrucksAndDrivers(OrmDBHelper dbHelper, List<TruckEntity> trucks, String userId) {
            try {
                if (dbHelper == null || !dbHelper.isOpen()) {
                    return;
                }

                List<Truck> truckList = new ArrayList<Truck>();
                List<Driver> driverList = new ArrayList<Driver>();
                if (trucks != null) {
                    for (TruckEntity entity : trucks) {
                        Truck truck = entity.toDao();
                        truck.setUserId(userId);
                        truckList.add(truck);
                        if (entity.getDriverList() != null && entity.getDriverList().size() > 0) {
                            for (BaseDriverEntity driverEntity : entity.getDriverList()) {
                                Driver driver = new Driver();
                                driver.setUserId(userId);
                                driver.setDriverId(driverEntity.getDriverId());
                                driver.setDriverName(driverEntity.getDriverName());
                                driver.setPhoneNum(driverEntity.getPhoneNum());
                                driver.setBindTruckType(driverEntity.getBindType());
                                driver.setTruck(truck);
                                driver.setTruckId(truck.getTruckId());
                                driverList.add(driver);
                            }
                        }
                    }
                }
                OrmDBUtils.createOrUpdateTruckList(dbHelper.getTruckDao(), userId, truckList);
                OrmDBUtils.createOrUpdateDriverList(dbHelper.getDriverDao(), userId, driverList);
            } catch (Exception e) {
                TruckLogger.logException(TAG, e);
                // Marks this delivery as local, so dispatchTrucks neither forces it through nor
                // sets STATE_NET after a failed write.
                saveToDb = false;
            }
        }
    }

    /**
     * Returns null when the activity is gone, the helper is missing or no user id is stored.
     * Sorting is skipped for an empty list.
     */
    protected List<Truck> getSortedTruckList(OrmDBHelper dbHelper) {
        List<Truck> list = loadLocalTruckList(dbHelper);
        if (list != null && !list.isEmpty()) {
            list = NameSortUtil.sortList(list);
        }
        return list;
    }

    private List<Truck> loadLocalTruckList(OrmDBHelper dbHelper) {
        BaseActivity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            String userId = PreferenceUtils.getUserId(activity);
            if (dbHelper != null && userId != null) {
                return OrmDBUtils.getTruckList(dbHelper.getTruckDao(), userId);
            }
        }
        return null;
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_LOCAL = 1;
    private static final int STATE_NET = 2;
    /**
     * Stays STATE_NONE until the first delivery and is changed only by dispatchTrucks.
     */
    private int loadState = STATE_NONE;
    private OnTruckListListener listener;
    /**
     * Caches only a positive answer: once true, hasTruckInDb stops querying, while false queries
     * again on every call.
     */
    private boolean hasLocalTruck;

    public ObtainTruckListHelper(BaseActivity activity) {
        this.activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void refreshTrucks() {
        // The cast makes execute receive an array holding one null element. A bare null would be
        // taken as a null array, and params[0] would then throw.
        new TruckListLoadTask(false).execute((List<TruckEntity>) null);
    }

    public void refreshTrucksWithDialog(boolean showDialog) {
        TruckListLoadTask task = new TruckListLoadTask(false);
        task.setShowDialog(showDialog);
        task.execute((List<TruckEntity>) null);
    }

    public void requestTruckList(boolean showDialog) {
        requestTruckListFromNet(showDialog);
    }

    /**
     * Reads through activity.getDbHelper(), not the task's helper. It is called from
     * doInBackground, so it can run off the main thread.
     */
    public boolean hasTruckInDb() {
        BaseActivity activity = getActivity();
        if (!hasLocalTruck && activity != null) {
            String userId = PreferenceUtils.getUserId(activity);
            hasLocalTruck = OrmDBUtils.hasTruckInDB(activity.getDbHelper().getTruckDao(), userId);
        }
        return hasLocalTruck;
    }

    public boolean isNetLoaded() {
        return loadState == STATE_NET;
    }

    public boolean hasLoaded() {
        return loadState != STATE_NONE;
    }

    public void setListener(OnTruckListListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a collected or finishing activity, and every caller checks for that.
     */
    private BaseActivity getActivity() {
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    private void requestTruckListFromNet(final boolean showDialog) {
        final BaseActivity activity = getActivity();
        if (activity != null) {
            if (showDialog) {
                activity.showProgress(true);
            }
            // The callback runs later, so each branch fetches the activity again instead of using
            // the captured one.
            TruckApi.loadTruckList(activity, new RequestHelper.ResponseCallback<TruckListResponse>() {
                @Override
                public void onSuccess(int statusCode, TruckListResponse truckList) {
                    BaseActivity innerActivity = getActivity();
                    if (innerActivity != null) {
                        if (showDialog) {
                            innerActivity.dismissProgress();
                        }
                        if (truckList != null && truckList.isSuccess()) {
                            // The check code is saved before the database write starts.
                            PreferenceUtils.setTruckCheckCode(innerActivity, truckList.getCheckCode());
                            new TruckListLoadTask(true).execute(truckList.getList());
                        } else {
                            // Without showDialog, an unsuccessful response is silent and no task
                            // runs, so the listener is not called.
                            if (showDialog) {
                                innerActivity.showNetworkError();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    BaseActivity innerActivity = getActivity();
                    if (innerActivity != null) {
                        // Failures, like bad responses, are reported to the user only when the
                        // progress dialog was requested.
                        if (showDialog) {
                            innerActivity.dismissProgress();
                            CommonUtils.showServerError(innerActivity, statusCode);
                        }
                    }
                }

            });
        }
    }

}
