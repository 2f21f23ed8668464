/*
 * Supplies the driver variant of the notification detail list: the parent loader reads the user
 * id, driver id and row limit, then calls getDao and configureQuery from its background query, and
 * this class points both at the driver notification table.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.DriversNotificationDetail;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * <pre>
 * 司机告警数据加载
 * </pre>
 */
public class DriversNotificationLoader extends NotificationDetailListLoader<DriversNotificationDetail> {

    public DriversNotificationLoader(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected void configureQuery(
            QueryBuilder<DriversNotificationDetail, String> queryBuilder) throws SQLException {
        // Both filters must match, so rows of another user are excluded even when the driver id is
        // the same.
        queryBuilder.where().eq("driverid", driverId).and().eq("userId", userId);
    }

    @Override
    protected RuntimeExceptionDao<DriversNotificationDetail, String> getDao() {
        return getHelper().getDriverNotificationDetailDao();
    }

}
