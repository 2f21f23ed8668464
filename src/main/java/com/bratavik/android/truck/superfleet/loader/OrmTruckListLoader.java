/*
 * Loader that reads the current user's trucks through OrmDBUtils.getTruckList and sorts them with
 * NameSortUtil. A closed database or an isChanged flag already set gives an empty list.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.Truck;
import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class OrmTruckListLoader extends BaseLoader {

    public OrmTruckListLoader(Context context) {
        super(context);
    }

    public List<Truck> loadTrucks() {
        return queryCachedTrucks();
    }


    private List<Truck> queryCachedTrucks() {
        String userId = PreferenceUtils.getUserId(getContext());
        List<Truck> trucks = new ArrayList<>();
        OrmDBHelper db = getHelper();
        if (db.isOpen() && !isChanged()) {
            trucks = OrmDBUtils.getTruckList(db.getTruckDao(), userId);

            // Only a non-empty list is sorted; an empty or null result is returned as it is.
            if (null != trucks && trucks.size() > 0) {
                trucks = NameSortUtil.sortList(trucks);
            }
        }
        return trucks;
    }

    @Override
    public Object loadInBackground() {
        return loadTrucks();
    }

}
