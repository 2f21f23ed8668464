/*
 * Shows the notification details for one driver: truckId holds the driver id and userAccount the
 * signed-in account, and both are inherited from the base activity. The base class drives paging
 * and loading through the hooks here. The loaders read and save rows, the id helpers return the
 * newest and oldest stored notification ids, and requestDetails fetches a date range from the
 * server. Local lookups are ORMLite queries that combine the account filter and the driver filter
 * with AND.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.Driver;
import com.bratavik.android.truck.superfleet.database.DriversNotificationDetail;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.loader.DriversNotificationLoader;
import com.bratavik.android.truck.superfleet.loader.DriversNotificationSaver;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class DriverNotificationDetailActivity extends BaseNotificationDetailActivity<DriversNotificationDetail> {

    @Override
    protected String getTitleText() {
        return getString(R.string.default_title_driver_notification_detail);
    }

    @Override
    protected String getTitleFromList(final List<DriversNotificationDetail> list) {
        // Assumes the list is not empty; the driver name of the first entry becomes the title.
        return list.get(0).getDriverName();
    }

    @Override
    protected String getTitleByTruckId(final String truckId) {
        // eq adds two clauses and and(2) joins the last two with AND, so a row must match both the
        // account and the driver id. Returns an empty string when no row matches or the query
        // fails.
        Where<Driver, String> where = getDbHelper().getDriverDao().queryBuilder().where();
        try {
            where.eq("userId", userAccount);
            where.eq("driverId", truckId);
            where.and(2);
            Driver info = where.queryForFirst();
            if (info != null) {
                return info.getDriverName();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return "";
    }

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.default_title_driver_notification_detail);
    }

    @Override
    protected String getAliasByTruckId(final String id) {
        return "";
    }

    @Override
    protected boolean hasBottomLayout() {
        return true;
    }

    @Override
    protected boolean hasFollowButton() {
        return false;
    }

    @Override
    protected void setupTitleBar(final TitleBar titleBar) {
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createListLoader(final Bundle args) {
        return new DriversNotificationLoader(this, args);
    }

    @Override
    protected android.support.v4.content.AsyncTaskLoader createSaveLoader(final Bundle args) {
        return new DriversNotificationSaver(this, args);
    }

    @Override
    protected boolean isNewMessageEvent(final PageInfo event) {
        // A page event counts as new for this screen when its getStartDate value equals truckId.
        return truckId.equals(event.getStartDate());
    }

    @Override
    protected long getLatestNotificationId() {
        // Descending order on notification_id makes queryForFirst return the highest id for this
        // account and driver. A result of 0 means no rows are stored or the query failed.
        Where<DriversNotificationDetail, String> w = getDbHelper().getDriverNotificationDetailDao().queryBuilder()
                .orderBy("notification_id", false).where();
        try {
            w.eq("userId", userAccount);
            w.eq("driverid", truckId);
            w.and(2);
            DriversNotificationDetail info = w.queryForFirst();
            if (info != null) {
                return info.getNotificationId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    @Override
    protected long getOldestNotificationId() {
        // Ascending order, so the first row holds the lowest id; returns 0 when no row is found.
        Where<DriversNotificationDetail, String> w = getDbHelper().getDriverNotificationDetailDao().queryBuilder()
                .orderBy("notification_id", true).where();
        try {
            w.eq("userId", userAccount);
            w.eq("driverid", truckId);
            w.and(2);
            DriversNotificationDetail info = w.queryForFirst();
            if (info != null) {
                return info.getNotificationId();
            }
        } catch (SQLException e) {
            TruckLogger.logException(getTitleText(), e);
        }
        return 0;
    }

    @Override
    protected void applyDriverFilter(final QueryBuilder builder)
            throws SQLException {
        // and(4) joins the four preceding clauses: this driver, this account, and a phone number
        // that is neither null nor empty.
        Where w = builder.where();
        w.eq("driverId", truckId);
        w.isNotNull("phoneNum");
        w.eq("userId", userAccount);
        w.ne("phoneNum", "");
        w.and(4);
    }

    @Override
    protected void requestDetails(final String startDate, final String endDate) {
        // Fetches the details for the range through notificationCallback, then marks this driver's
        // notices as read with no callback, so the outcome of that call is not observed here.
        NotificationApi.getNoticeDetailsByDriver(this, truckId, notificationCallback, startDate, endDate);
        NotificationApi.markNoticesReadByDriver(this, truckId, null);
    }
}
