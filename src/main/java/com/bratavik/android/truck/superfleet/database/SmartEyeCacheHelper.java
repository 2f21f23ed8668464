/*
 * Keeps a local cache of smart-eye photo records in one ORMLite table and gives static calls to
 * write, query and reset it. Every read and write is limited to the user id held in preferences,
 * and most are also limited to one truck id. Each call gets the DAO from the given OrmDBHelper,
 * runs one query or statement, logs and swallows any exception, and returns a count or list. Most
 * writes then post a SmartEyeCacheChangedEvent on the default EventBus so subscribers can reload.
 * The user-limited reads only see rows written through createOrUpdateDB, which stamps that user id
 * onto the row.
 */
package com.bratavik.android.truck.superfleet.database;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratavik.android.truck.superfleet.event.SmartEyeCacheChangedEvent;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能眼Cache数据库工具类
 */
public final class SmartEyeCacheHelper {

    /*智能眼类型:所有摄像头、仅车内摄像头、仅车外摄像头*/
    public static final int CAMERA_ALL = 0;
    public static final int CAMERA_CAB = 1;
    public static final int CAMERA_ROAD = 2;
    /*最多查询的拍照成功图片数量*/
    private static final int MAX_LIMIT_RECORD_COUNT = 4;
    private static final String TAG = "SmartEyeCacheHelper";

    /**
     * Holds only static members, so it is never instantiated.
     */
    private SmartEyeCacheHelper() {

    }

    /**
     * 插入/更新一条智能眼数据
     * 
     * @param helper {@link OrmDBHelper}实例
     * @param data {@link SmartEyeImage} 智能眼数据
     * @return 插入条数
     */
    public static int createOrUpdateDB(Context context, OrmDBHelper helper, SmartEyeImage data) {
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        int ret = 0;
        // A null record writes nothing, posts no event and returns 0.
        if (data != null) {
            long messageId = data.getMessageId();
            String truckId = data.getTruckId();
            try {
                Where<SmartEyeImage, Long> dbWhere = dao.queryBuilder().where();
                // Finds the existing row by message id and truck id, the same pair SmartEyeImage
                // marks uniqueCombo, so at most one row is expected.
                dbWhere.eq(SmartEyeImage.COLUMN_IMAGE_MESSAGE_ID, messageId).and()
                        .eq(SmartEyeImage.COLUMN_IMAGE_TRUCK_ID, truckId);
                SmartEyeImage searchData = dbWhere.queryForFirst();
                // The row is stamped with the current preference user id so the user-filtered
                // queries below can find it.
                String userId = PreferenceUtils.getUserId(context);
                if (searchData != null) {
                    // Replaces the row rather than updating it. For example, if message 42 for
                    // truck "T1" is already stored, its id is copied onto data, the old row is
                    // deleted, and then data is inserted.
                    data.setId(searchData.getId());
                    data.setUserId(userId);
                    long deleteRet = dao.delete(searchData);
                    // If the delete removes no row, nothing is inserted and 0 is returned, but the
                    // change event below is still posted.
                    if (deleteRet > 0) {
                        ret = dao.create(data);
                    }
                    EventBus.getDefault().post(new SmartEyeCacheChangedEvent());
                } else {
                    data.setUserId(userId);
                    ret = dao.create(data);
                    EventBus.getDefault().post(new SmartEyeCacheChangedEvent());
                }
            } catch (Exception e) {
                // Any failure is only logged, and ret is returned as it stood when the failure
                // happened.
                TruckLogger.logException(TAG, e);
            }
        }
        return ret;
    }
    
    /**
     * 获取拍照成功的监控图片
     */
    public static List<SmartEyeImage> getPhotoGraphSuccessfulData(Context context, OrmDBHelper helper, String truckId) {
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        List<SmartEyeImage> ret = new ArrayList<SmartEyeImage>();
        //限定最多显示最新的4张图片
        QueryBuilder<SmartEyeImage, Long> queryBuilder = dao.queryBuilder();
        // Sorting by highest _id first with a limit of 4 returns the four most recently inserted
        // successful shots, provided ids grow with each insert.
        queryBuilder.orderBy("_id", false);
        queryBuilder.limit(MAX_LIMIT_RECORD_COUNT);
        Where<SmartEyeImage, Long> dbWhere = queryBuilder.where();
        try {
            // Returns only successful shots for the current user and the given truck, and returns
            // an empty list if the query fails.
            ret = dbWhere.eq(SmartEyeImage.COLUMN_IMAGE_STATUS, SmartEyeImage.STATUS_PHOTOGRAPH_SUCCESS).and()
                    .eq("userId", PreferenceUtils.getUserId(context)).and()
                    .eq(SmartEyeImage.COLUMN_IMAGE_TRUCK_ID, truckId)
                    .query();
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }
    
    /**
     * 获取抓拍中的监控图片
     */
    @NonNull
    public static List<SmartEyeImage> getPhotoGraphingData(Context context, OrmDBHelper helper, String truckId){
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        List<SmartEyeImage> ret = new ArrayList<SmartEyeImage>();
        QueryBuilder<SmartEyeImage, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("_id", false);
        Where<SmartEyeImage, Long> dbWhere = queryBuilder.where();
        try {
            // Unlike the successful-shot query, this one has no limit, so it returns every
            // in-progress shot for this user and truck, highest _id first.
            ret = dbWhere.eq(SmartEyeImage.COLUMN_IMAGE_STATUS, SmartEyeImage.STATUS_PHOTOGRAPHING).and()
                    .eq("userId", PreferenceUtils.getUserId(context)).and()
                    .eq(SmartEyeImage.COLUMN_IMAGE_TRUCK_ID, truckId)
                    .query();
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }
    /**
     * 获取该用户该车最新的智能眼图片
     * 
     * @param helper {@link OrmDBHelper}实例
     * @param truckId 车辆id
     * @return {@link SmartEyeImage} 智能眼数据列表
     */
    public static List<SmartEyeImage> getNewestSmartEyeImage(Context context, OrmDBHelper helper, String truckId) {
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        // Starts as null, so a failed query returns null, while the two getters above return an
        // empty list.
        List<SmartEyeImage> ret = null;
        QueryBuilder<SmartEyeImage, Long> builder = dao.queryBuilder();
        try {
            // Returns the rows still flagged as newest. resetAllNewestAndReadStatus clears that
            // flag for the same user and truck.
            ret = builder.where().eq("userId", PreferenceUtils.getUserId(context))
                    .and().eq(SmartEyeImage.COLUMN_IMAGE_TRUCK_ID, truckId)
                    .and().eq(SmartEyeImage.COLUMN_IS_NEWEST, true)
                    .query();
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }
    
    

    /**
     * 更新图片已读状态
     * 
     * @param helper {@link OrmDBHelper}实例
     * @param imageUrl 图片地址
     * @return 更新条数
     */
    public static int updateReadStatus(OrmDBHelper helper, String imageUrl, boolean readStatus) {
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        Where<SmartEyeImage, Long> dbWhere = dao.queryBuilder().where();
        int ret = 0;
        try {
            // Matches on the image URL alone, with no user or truck filter, and changes only the
            // first matching row.
            SmartEyeImage updateData = dbWhere.eq(SmartEyeImage.COLUMN_IMAGE_URL, imageUrl).queryForFirst();
            if (updateData != null) {
                updateData.setHasRead(readStatus);
                ret = dao.update(updateData);
                // The event is posted only when a row was found and updated.
                EventBus.getDefault().post(new SmartEyeCacheChangedEvent());
            }
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }

    /**
     * 根据用户id删除所有智能眼缓存
     * 
     * @param helper {@link OrmDBHelper}实例
     * @return 删除条数
     */
    public static int clearSmartEyeCacheByUserId(Context context, OrmDBHelper helper) {
        RuntimeExceptionDao<SmartEyeImage, Long> dao = helper.getSmartEyeDao();
        DeleteBuilder<SmartEyeImage, Long> builder = dao.deleteBuilder();
        int ret = 0;
        try {
            // Deletes every row stored under the current user, across all trucks.
            builder.where().eq("userId", PreferenceUtils.getUserId(context));
            ret = builder.delete();
            // Posted even when nothing was deleted.
            EventBus.getDefault().post(new SmartEyeCacheChangedEvent());
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }

    /**
     * 重置该用户该车所有图片的最新状态和已读状态
     * 
     * @param truckId 车辆id
     * @return update数量
     */
    public static int resetAllNewestAndReadStatus(Context context, RuntimeExceptionDao<SmartEyeImage, Long> dao, String truckId) {
        // Takes the DAO directly instead of an OrmDBHelper.
        UpdateBuilder<SmartEyeImage, Long> builder = dao.updateBuilder();
        int ret = 0;
        try {
            // Marks every matching row as not newest and read, in one UPDATE statement.
            builder.updateColumnValue(SmartEyeImage.COLUMN_IS_NEWEST, false);
            builder.updateColumnValue(SmartEyeImage.COLUMN_IMAGE_HAS_READ, true);
            builder.where().eq("userId", PreferenceUtils.getUserId(context)).and()
                    .eq(SmartEyeImage.COLUMN_IMAGE_TRUCK_ID, truckId);
            // Returns the number of rows changed, which is 0 when the user has no rows for this
            // truck.
            ret = builder.update();
            EventBus.getDefault().post(new SmartEyeCacheChangedEvent());
        } catch (Exception e) {
            TruckLogger.logException(TAG, e);
        }
        return ret;
    }
}
