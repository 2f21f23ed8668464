/*
 * Support-library AsyncTaskLoader that reads the driver list through ObtainDriverListHelper on a
 * background thread and gives unnamed drivers a placeholder string. Each start forces a fresh
 * load; stopping or resetting cancels any load in progress.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.ObtainDriverListHelper;

import java.util.List;

public class DriverListLoader extends android.support.v4.content.AsyncTaskLoader {

    private ObtainDriverListHelper driverDao;

    private BaseActivity host;

    public DriverListLoader(BaseActivity host) {
        super(host);
        this.host = host;
        driverDao = new ObtainDriverListHelper(host);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // No result is kept between starts, so every start queries again.
        forceLoad();
    }

    /**
     * Returns null, not an empty list, when the host activity is finishing or its database is
     * closed.
     */
    public List<MyDriver> loadDrivers() {
        // Checked first so no query runs for a finishing activity or a closed database; callers
        // must handle null.
        if (host.isFinishing() || !host.getDbHelper().isOpen()) {
            return null;
        }
        List<MyDriver> drivers = driverDao.getDriverList();
        if (null != drivers && drivers.size() > 0) {
            for (MyDriver d : drivers) {
                if (TextUtils.isEmpty(d.getDriverName())) {
                    // Null or empty names are replaced in place on the returned objects with the
                    // unknow_driver string resource.
                    d.setDriverName(getContext().getString(R.string.unknow_driver));
                }
            }
        }
        return drivers;
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
    }

    @Override
    public Object loadInBackground() {
        return loadDrivers();
    }
}
