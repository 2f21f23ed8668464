/*
 * Turns a JSON page of notification details from the server into rows in the local database for
 * one truck and the current user. loadInBackground parses the JSON and checks that the response
 * succeeded. saveBatch then writes the page inside one batch task. When the server reports more
 * than 10 records, this truck's stored rows older than the page's last start time are removed
 * first. Each entity is then copied into a database row and created or updated.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.loader.BaseLoader;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.TruckNotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * {@link NotificationDetailSaver} 将报警数据保存到本地数据库的工具
 * 
 */
public class NotificationDetailSaver extends BaseLoader<Boolean> {

    /**
     * This tag text differs from the class name.
     */
    private static final String TAG = "BaseNotificationDetailSaver";

    public static final String ID_KEY = "id";

    public static final String DATA_KEY = "data";

    /**
     * The constructor never reads this key.
     */
    public static final String NEED_TO_DELETE_KEY = "need_to_delete";

    private String dataJson;

    private String userId;

    private String truckId;

    public NotificationDetailSaver(Context context, Bundle args) {
        super(context);
        truckId = args.getString(ID_KEY);
        dataJson = args.getString(DATA_KEY);
        userId = PreferenceUtils.getUserId(context);
    }

    private String getTag() {
        return TAG;
    }

    /**
     * Returns true for a successful response even when its list is empty. Returns false for
     * missing JSON, a parse failure, or a response that is null or not successful.
     */
    @Override
    public Boolean loadInBackground() {
        if (dataJson != null) {
            try {
                TruckNotificationDetailListResponse response = CommonUtils.createJsonMapper().readValue(dataJson,
                        TruckNotificationDetailListResponse.class);
                if (response != null && response.isSuccess()) {
                    List<NotificationDetailEntity> list = response.getList();
                    if (list != null && list.size() > 0) {
                        saveBatch(list, response.getCount());
                    }
                    return true;
                }
            } catch (IOException e) {
                TruckLogger.logException(getTag(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Copies the server fields onto a new row and stamps it with the loader's user id, so stored
     * rows are always scoped to the signed-in user.
     */
    private void fillDetail(NotificationDetailEntity entity) {
        TrucksNotificationDetail detail = createDetail();
        detail.setNotificationId(entity.getNotificationId());
        detail.setAddress(entity.getAddress());
        detail.setCarNum(entity.getCarNum());
        detail.setDriverId(entity.getDriverId());
        detail.setDriverName(entity.getDriverName());
        detail.setEndTimeStamp(entity.getEndTimeStamp());
        detail.setIsRead(entity.getIsRead());
        detail.setLatitude(entity.getLatitude());
        detail.setLongitude(entity.getLongtitude());
        detail.setStartTimeStamp(entity.getStartTimeStamp());
        detail.setEndTimeStamp(entity.getEndTimeStamp());
        detail.setTruckId(entity.getTruckId());
        detail.setType(entity.getType());
        detail.setCreateTime(entity.getCreateTime());
        detail.setContentDesc(entity.getContentDesc());
        detail.setTypeName(entity.getTypeName());
        detail.setPointData(entity.getPointData());
        detail.setUserId(userId);
        detail.setMedia(entity.getMedia());
        saveDetail(detail);
    }

    private void saveDetail(TrucksNotificationDetail detail) {
        OrmDBUtils.createOrUpdateNotificationDetail(getDao(), userId, detail);
    }

    /**
     * Runs the deletion and inserts inside the DAO's batch task, which ORMLite may run as one
     * transaction. Example: count is 25 and the last entity starts at T, so rows for this truck
     * and user starting before T are deleted before the page is saved. With a count of 10 or less,
     * nothing is deleted.
     */
    private void saveBatch(final List<NotificationDetailEntity> entities, final int count) {
        getDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (count > 10) {
                    try {
                        long lastStartTime = entities.get(entities.size() - 1).getStartTimeStamp();
                        // On a query failure hasDetailsBefore returns false, so the deletion is
                        // skipped.
                        if (hasDetailsBefore(lastStartTime)) {
                            deleteBefore(lastStartTime);
                        }
                    } catch (SQLException e) {
                        TruckLogger.logException(TAG, e);
                    }
                }
                for (NotificationDetailEntity entity : entities) {
                    // Stops partway when the loader reports a change, leaving the rows saved so
                    // far in place.
                    if (isChanged()) {
                        break;
                    }
                    fillDetail(entity);
                }
                return null;
            }
        });
    }

    /**
     * Limited to this truck and user, and deletes only rows strictly older than lastStartTime.
     */
    private void deleteBefore(long lastStartTime) throws SQLException {
        final DeleteBuilder<TrucksNotificationDetail, String> deleteBuilder = getDao().deleteBuilder();
        deleteBuilder.where().eq("truckid", truckId).and()
                .eq("userId", userId).and()
                .lt("starttimesstamp", lastStartTime);
        deleteBuilder.delete();
    }

    private RuntimeExceptionDao<TrucksNotificationDetail, String> getDao() {
        return getHelper().getTrucksNotificationDetailDao();
    }

    /**
     * The filter has only the start-time condition, so any matching row in the table counts.
     */
    private boolean hasDetailsBefore(long lastStartTime) {
        try {
            QueryBuilder<TrucksNotificationDetail, String> queryBuilder = getDao().queryBuilder();
            Where<TrucksNotificationDetail, String> where = queryBuilder.where();
            where.lt("starttimesstamp", lastStartTime);
            List<TrucksNotificationDetail> list = queryBuilder.query();
            return !list.isEmpty();
        } catch (SQLException ex) {
            TruckLogger.logException(TAG, ex);
        }
        return false;
    }

    private TrucksNotificationDetail createDetail() {
        TrucksNotificationDetail detail = new TrucksNotificationDetail();
        return detail;
    }

}
