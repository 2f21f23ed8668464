/*
 * Loads one truck's notification details for the current user from the local database and groups
 * them into fold entries for the detail screen. The fold groups come from a JSON string kept in
 * preferences. The loader queries rows newest first, up to a limit. It then walks them in order. A
 * row joins the fold entry before it when it falls on the same day as the previous row and both
 * event types sit in the same fold group. The result holder gets the reduced list plus the raw row
 * count.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.loader.BaseLoader;
import com.bratavik.android.truck.superfleet.net.entity.EventFoldGroupEntity;
import com.bratavik.android.truck.superfleet.net.entity.EventFoldGroupResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the loader's background thread and returns a NotificationListHolder; foldGroups is
 * filled during loadInBackground and read by shouldFold, so shouldFold must run after the parse
 * step.
 */
public class NotificationDetailByTruckLoader extends BaseLoader<NotificationDetailByTruckActivity.NotificationListHolder> {

    private static final String TAG = "NotificationDetailByTruckLoader";

    public static final String ID_KEY = "id";

    public static final String DATA_LIMIT_KEY = "data_limit";

    private String userId;

    private String truckId;

    /**
     * Read with Bundle.getLong, so it is 0 when the caller did not put DATA_LIMIT_KEY.
     */
    private long dataLimit;

    /**
     * Stays null when the preference JSON is missing or does not parse; shouldFold then folds
     * nothing.
     */
    private List<EventFoldGroupEntity> foldGroups;

    public NotificationDetailByTruckLoader(Context context, Bundle args) {
        super(context);
        userId = PreferenceUtils.getUserId(context);
        truckId = args.getString(ID_KEY);
        dataLimit = args.getLong(DATA_LIMIT_KEY);
    }

    private String getTag() {
        return TAG;
    }

    @Override
    public NotificationDetailByTruckActivity.NotificationListHolder loadInBackground() {
        NotificationDetailByTruckActivity.NotificationListHolder helper = new NotificationDetailByTruckActivity.NotificationListHolder();
        String foldGroupJson = PreferenceUtils.getAppEventFoldJson(getContext());
        EventFoldGroupResponse response = JsonParser2.parseOrNull(foldGroupJson, EventFoldGroupResponse.class);
        if (response != null) {
            foldGroups = response.getData();
        }
        // Rows go into detailList only when they start a new entry, so it can be shorter than
        // details.
        List<TrucksNotificationDetail> detailList = new ArrayList<>();
        List<TrucksNotificationDetail> details = queryDetails(dataLimit);
        final int size = details.size();
        TrucksNotificationDetail foldDetail = null;
        // Example with rows typed 1, 2, 5 on one day, where 1 and 2 share a group: row 1 is added
        // and becomes foldDetail because it folds with 2, row 2 folds into row 1, and row 5 is
        // added on its own.
        for (int i = 0; i < size; i++) {
            TrucksNotificationDetail current = details.get(i);
            TrucksNotificationDetail last = null;
            TrucksNotificationDetail next = null;
            if (i - 1 >= 0) {
                last = details.get(i - 1);
            }
            if (i + 1 < size) {
                next = details.get(i + 1);
            }
            // The check compares the row with the row just before it, not with the head of the
            // fold, so a run keeps growing while each neighbouring pair matches.
            if (foldDetail != null && shouldFold(current, last)) {
                foldDetail.addFoldEvent(current);
            } else {
                detailList.add(current);
                // 尝试为这条创建总报警
                foldDetail = shouldFold(current, next) ? current : null;
            }
        }
        helper.setDetails(detailList);
        // The count before folding, so it can exceed the number of entries in the list.
        helper.setPosition(size);
        return helper;
    }

    @Override
    public void deliverResult(NotificationDetailByTruckActivity.NotificationListHolder helper) {
        super.deliverResult(helper);
    }

    /**
     * Returns true only when both events are on the same day and the second type belongs to the
     * group that first lists the first type. For example, with a group holding types 1 and 2, a
     * type-1 event and a type-2 event on the same day fold. A null argument is read as type 0 with
     * start time 0.
     */
    private boolean shouldFold(TrucksNotificationDetail current, TrucksNotificationDetail next) {
        long firstStartTime = 0;
        int firstType = 0;
        if (current != null) {
            firstType = current.getType();
            firstStartTime = current.getStartTimeStamp();
        }
        long secondStartTime = 0;
        int secondType = 0;
        if (next != null) {
            secondType = next.getType();
            secondStartTime = next.getStartTimeStamp();
        }
        // 不在同一天内的报警事件则无需折叠
        if (!ReportsCenterUtils.isSameDay(firstStartTime, secondStartTime)) {
            return false;
        }
        String groupName = "";
        if (foldGroups != null) {
            // 查找事件类型所属的组名
            for (EventFoldGroupEntity group : foldGroups) {
                for (Integer eventType : group.getEventTypeList()) {
                    if (eventType == firstType) {
                        groupName = group.getName();
                        break;
                    }
                }
                if (!TextUtils.isEmpty(groupName)) {
                    break;
                }
            }
            // 然后遍历组内事件类型查找与第二个事件是否匹配，如果匹配，则进行折叠
            for (EventFoldGroupEntity group : foldGroups) {
                // Needs a non-null name on each group, or equals throws.
                if (group.getName().equals(groupName)) {
                    for (Integer eventType : group.getEventTypeList()) {
                        if (eventType == secondType) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private List<TrucksNotificationDetail> queryDetails(long limit) {
        List<TrucksNotificationDetail> detailList = new ArrayList<TrucksNotificationDetail>();
        try {
            QueryBuilder<TrucksNotificationDetail, String> builder = getDao().queryBuilder();
            applyFilters(builder);
            // Returns the empty list when the helper is closed or the loader reports a change, so
            // callers never get null.
            if (getHelper().isOpen() && !isChanged()) {
                // Orders by start time descending and keeps at most limit rows.
                detailList = builder.orderBy("starttimesstamp", false).limit(limit)
                        .query();
            }
        } catch (SQLException ex) {
            TruckLogger.logException(getTag(), ex);
        }
        return detailList;
    }

    /**
     * On SQLException the error is only logged, and the builder keeps whatever conditions were
     * already added.
     */
    private void applyFilters(QueryBuilder<TrucksNotificationDetail, String> builder) {
        Where<TrucksNotificationDetail, String> filter = builder.where();
        try {
            filter.eq("truckid", truckId).and()
                    .eq("userId", userId);
        } catch (SQLException e) {
            TruckLogger.logException(getTag(), e);
        }
    }

    private RuntimeExceptionDao<TrucksNotificationDetail, String> getDao() {
        return getHelper().getTrucksNotificationDetailDao();
    }

}
