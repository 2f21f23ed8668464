/*
 * NotificationDetailSaver subclass for truck notification details. It supplies new
 * TrucksNotificationDetail objects, the truck-detail DAO and the delete filter, while the parent
 * drives the work.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class TrucksNotificationDetailDeleter extends NotificationDetailSaver {

    public TrucksNotificationDetailDeleter(BaseActivity activity, Bundle args) {
        super(activity, args);
    }

    @Override
    protected BaseNotificationDetail newDetail() {
        return createTrucksDetail();
    }

    protected TrucksNotificationDetail createTrucksDetail() {
        return new TrucksNotificationDetail();
    }

    @Override
    protected RuntimeExceptionDao<TrucksNotificationDetail, String> getDao() {
        return getHelper().getTrucksNotificationDetailDao();
    }


    @Override
    protected void configureDelete(DeleteBuilder db) throws SQLException {
        // The inherited driverId is matched against the truckid column, so only that truck's rows
        // for the inherited userId are deleted.
        db.where().eq("truckid", driverId).and()
                .eq("userId", userId);
    }


}
