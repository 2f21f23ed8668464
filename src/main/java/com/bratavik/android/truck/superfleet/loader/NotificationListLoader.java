/*
 * Loader returning the current user's notification summaries whose deleted column is 0. Followed
 * items come first, then the newest latestCreateTime, then the highest unreadCount. On a SQL
 * error, or when isChanged is already true, it returns an empty list.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;

import com.bratavik.android.truck.superfleet.database.NotificationSummary;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotificationListLoader extends BaseLoader {

    private static final String TAG = "NotificationListLoader";

    private static final String DESC_SUFFIX = " DESC";

    public NotificationListLoader(Context context) {
        super(context);
    }

    public List<NotificationSummary> loadNotificationSummaries() {
        StringBuilder orderBy = new StringBuilder();
        // Builds "isFollow DESC, latestCreateTime DESC, unreadCount DESC"; orderByRaw inserts it
        // verbatim, so these must be exact column names.
        orderBy.append("isFollow").append(DESC_SUFFIX).append(", ")
                .append("latestCreateTime").append(DESC_SUFFIX).append(", ")
                .append("unreadCount").append(DESC_SUFFIX);
        return queryNotifications(true, orderBy.toString());
    }

    protected List<NotificationSummary> queryNotifications(boolean order, String orderBy) {
        List<NotificationSummary> summaries = new ArrayList<>();
        OrmDBHelper db = getHelper();
        if (!isChanged()) {
            try {
                final QueryBuilder<NotificationSummary, String> builder = db
                        .getNotificationSummaryDao().queryBuilder();
                // With order false the orderBy string is ignored and rows come back in the
                // database's order.
                if (order) {
                    builder.orderByRaw(orderBy);
                }
                final Where<NotificationSummary, String> where = builder.where();
                where.eq("deleted", 0)
                        .and()
                        .eq("userId",
                                PreferenceUtils.getUserId(getContext()));
                summaries = where.query();
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return summaries;
    }

    @Override
    public Object loadInBackground() {
        return loadNotificationSummaries();
    }

}
