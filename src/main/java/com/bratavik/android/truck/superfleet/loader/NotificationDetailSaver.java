/*
 * Abstract background saver that turns a notification detail JSON response into rows of a table
 * the subclass chooses, for the current user. saveFromData parses and screens the response.
 * saveEntities runs one batch that may first clear old rows through configureDelete, then converts
 * each entry with newDetail and writes it through saveDetail. The Boolean result says whether the
 * response was accepted, not how many rows were written.
 */
package com.bratavik.android.truck.superfleet.loader;

import android.content.Context;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.database.BaseNotificationDetail;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * <pre>
 * 告警详情保存类
 * </pre>
 */
public abstract class NotificationDetailSaver<T extends BaseNotificationDetail> extends BaseLoader<Boolean> {

    private final static String TAG        = "BaseNotificationDetailSaver";

    // 是否删除原有数据
    private static final int    MODE_APPEND  = 0;

    // 替换数据
    private static final int    MODE_REPLACE = 1;

    public static final String DATA_KEY = "data";

    public static final String ID_KEY = "id";

    public static final String NEED_TO_DELETE_KEY = "need_to_delete";

    /**
     * Read from the Bundle; when true, the subclass's delete filter runs before the new rows are
     * written.
     */
    protected boolean needToDelete;

    // 要保存的数据
    protected String            jsonData;
    // 当前用户id
    protected String            userId;

    // 要删除操作的车辆id或者司机id
    protected String            driverId;

    public NotificationDetailSaver(Context context, Bundle extras){
        super(context);
        this.driverId = extras.getString(ID_KEY);
        this.jsonData = extras.getString(DATA_KEY);
        this.userId = PreferenceUtils.getUserId(context);
        this.needToDelete = extras.getBoolean(NEED_TO_DELETE_KEY);
    }

    @Override
    public Boolean loadInBackground() {
        return saveFromData();
    }

    protected String getTag() {
        return TAG;
    }

    /**
     * Returns false for missing JSON, a parse error, a null or unsuccessful response, or a single
     * entry whose notification already exists. Returns true for a successful response, including
     * one with a null list, which saves nothing.
     */
    public Boolean saveFromData() {
        if (jsonData != null) {
            try {
                NotificationDetailListResponse response = CommonUtils.createJsonMapper().readValue(jsonData,
                                                                                 NotificationDetailListResponse.class);
                if (response != null && response.isSuccess()) {
                    List<NotificationDetailEntity> list = response.getData();
                    if (list != null) {
                        // Only one-item lists get the duplicate check, for example a single alert
                        // that is already stored. Longer lists are saved in full and rely on
                        // saveDetail for existing rows.
                        if(list.size() == 1 && hasNotification(list.get(0).getNotificationId())){
                            return false;
                        }
                        saveEntities(list);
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

    protected abstract RuntimeExceptionDao<T, String> getDao();

    protected abstract T newDetail();

    /**
     * Copies the server entity's fields into a fresh subclass row and stamps it with the current
     * user before saving.
     */
    private void convertAndSave(NotificationDetailEntity entity) {
        T td = newDetail();
        td.setNotificationId(entity.getNotificationId());
        td.setAddress(entity.getAddress());
        td.setCarNum(entity.getCarNum());
        td.setDriverId(entity.getDriverId());
        td.setDriverName(entity.getDriverName());
        td.setEndTimeStamp(entity.getEndTimeStamp());
        td.setIsRead(entity.getIsRead());
        td.setLatitude(entity.getLatitude());
        td.setLongitude(entity.getLongtitude());
        td.setStartTimeStamp(entity.getStartTimeStamp());
        td.setEndTimeStamp(entity.getEndTimeStamp());
        td.setTruckId(entity.getTruckId());
        td.setType(entity.getType());
        td.setCreateTime(entity.getCreateTime());
        td.setContentDesc(entity.getContentDesc());
        td.setTypeName(entity.getTypeName());
        td.setPointData(entity.getPointData());
        td.setUserId(userId);
        saveDetail(td);
    }

    /**
     * Protected so a subclass can change how each row is written. By default it delegates to
     * OrmDBUtils.createOrUpdateNotificationDetail with the DAO and the user id.
     */
    protected void saveDetail(T td) {
        OrmDBUtils.createOrUpdateNotificationDetail(getDao(), userId, td);
    }

    private void saveEntities(final List<NotificationDetailEntity> list) {

        getDao().callBatchTasks(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                // A failed delete is logged and the new rows are still written, so old and new
                // rows can then coexist.
                if (needToDelete){
                    try {
                        // 自动删除原有数据
                        deleteOldDetails();
                    } catch (SQLException ex) {
                        TruckLogger.logException(TAG, ex);
                    }
                }
                for (NotificationDetailEntity entity : list) {
                    // Cancelling the load stops further writes, and rows saved before that stay.
                    if (isChanged()) {
                        break;
                    }
                    convertAndSave(entity);
                }
                return null;
            }
        });

    }

    /**
     * A DeleteBuilder with no where clause removes every row of the table, so configureDelete has
     * to add the filter.
     */
    private void deleteOldDetails() throws SQLException {
        DeleteBuilder<T, String> builder = getDao().deleteBuilder();
        configureDelete(builder);
        builder.delete();
    }

    protected abstract void configureDelete(DeleteBuilder<T, String> deleteBuilder) throws SQLException;

    /**
     * Matches notification_id for the current user only. A query error is logged and reported as not found,
     * so the save goes ahead.
     */
    private boolean hasNotification(long notificationId){
        boolean exists = false;
        try {
            List<T> entities = getDao().queryBuilder().where().eq("notification_id", notificationId)
                    .and().eq("userId", userId).query();
            if(!entities.isEmpty()){
                exists = true;
            }
        } catch (SQLException ex){
            TruckLogger.logException(TAG, ex);
        }
        return exists;

    }
}
