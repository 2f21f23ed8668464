/*
 * NotificationDetailListLoader for TrucksNotificationDetail. It names the DAO and narrows the
 * parent's query to rows whose truckid equals the inherited driverId, for the inherited userId.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class TrucksNotificationDetailLoader extends
        NotificationDetailListLoader<TrucksNotificationDetail> {

    public TrucksNotificationDetailLoader(Context context, Bundle args) {
        super(context, args);
    }

    private static final String TAG = "TrucksNotificationDetailLoader";

    @Override
    protected RuntimeExceptionDao<TrucksNotificationDetail, String> getDao() {
        return getHelper().getTrucksNotificationDetailDao();
    }

    @Override
    protected void configureQuery(QueryBuilder<TrucksNotificationDetail, String> query){
        Where<TrucksNotificationDetail, String> where = query.where();
        // A failure while building the condition is logged and not rethrown, so control returns to
        // the parent normally.
        try {
            where.eq("truckid", driverId).and()
                    .eq("userId", userId);
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }

    }

}
