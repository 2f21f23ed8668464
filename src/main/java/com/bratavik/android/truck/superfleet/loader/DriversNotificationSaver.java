/*
 * Plugs the driver notification table into the generic detail saver, which parses the JSON, may
 * clear old rows and writes each entry through getDao and newDetail.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.DriversNotificationDetail;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

/**
 * <pre>
 * 司机告警数据保存
 * </pre>
 */
public class DriversNotificationSaver extends NotificationDetailSaver<DriversNotificationDetail> {

    public DriversNotificationSaver(Context context, Bundle extras){
        super(context, extras);
    }

    @Override
    protected RuntimeExceptionDao<DriversNotificationDetail, String> getDao() {
        return getHelper().getDriverNotificationDetailDao();
    }

    @Override
    protected DriversNotificationDetail newDetail() {
        return new DriversNotificationDetail();
    }


    @Override
    protected void configureDelete(DeleteBuilder<DriversNotificationDetail, String> deleteBuilder) throws SQLException {
        // Runs only when the caller asked for deletion, and clears this driver's rows for the
        // current user before the new list is written.
        deleteBuilder.where().eq("driverid", driverId).and().eq("userId", userId);
    }

}
