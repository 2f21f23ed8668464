/*
 * Loader returning the current user's Truck rows, unsorted. The user filter is built before
 * isChanged is checked. A changed load returns an empty list, and a SQL error returns null.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TruckListLoader extends BaseLoader {

    private static final String TAG = "TruckListLoader";

    public TruckListLoader(Context context) {
        super(context);
    }

    public List<Truck> loadTrucks() {
        return queryTrucks();
    }

    private List<Truck> queryTrucks() {
        List<Truck> trucks = null;
        OrmDBHelper db = getHelper();
        try {
            final Where<Truck, String> where = db.getTruckDao().queryBuilder().where()
                    .eq("userId", PreferenceUtils.getUserId(getContext()));
            if (!isChanged()) {
                trucks =  where.query();
            } else {
                trucks = new ArrayList<>();
            }
        } catch (SQLException e) {
            // trucks is still null here, and that is what the caller gets.
            TruckLogger.logException(TAG, e);
        }
        return trucks;
    }

    @Override
    public Object loadInBackground() {
        return loadTrucks();
    }
}
