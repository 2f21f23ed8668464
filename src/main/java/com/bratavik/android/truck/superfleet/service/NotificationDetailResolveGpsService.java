/*
 * Queues notification details through TaskQueueService, keyed by notification ID, and sends the
 * truck coordinates of each dispatched batch to the geocoding helper. Returned addresses are
 * copied onto the request entities by index and written to the detail table or the summary table,
 * and a ModeHolder event is posted. The batch is then reported back with updateAll: state 0 after
 * a successful response, state 2 after a failure. The type field chooses the target table and how
 * each notification ID travels: type 1 puts it in the request, and any other type holds it in
 * summaryNoticeIds until the batch is updated.
 */
package com.bratavik.android.truck.superfleet.service;

import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.events.ModeHolder;
import com.bratavik.android.truck.superfleet.net.entity.GeoInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.GeoInfoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.GpsEntity;
import com.bratavik.android.truck.superfleet.net.entity.ResolveGpsEntity;
import com.bratavik.android.truck.superfleet.net.request.MapRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 通知列表项解析地址
 *
 */
public class NotificationDetailResolveGpsService extends TaskQueueService {

    private static final String TAG = "NotificationDetailResolveGpsService";
    /**
     * Read on every dispatch, so a change through setType affects only batches that have not yet
     * been dispatched. Value 1 writes detail addresses, 0 writes summary addresses.
     */
    private int type = 1;

    /**
     * Notification ids of request entities whose notice id is not sent, kept until the batch is updated.
     */
    private final Map<GpsEntity, Long> summaryNoticeIds = Collections.synchronizedMap(new IdentityHashMap<GpsEntity, Long>());

    /**
     * Gives TaskQueueService the notification ID as each item's key.
     */
    @Override
    public Object keyOf(Object item) {
        return extractNotificationId((TrucksNotificationDetail) item);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Wraps the detail in a task with state 2 before enqueueing it. State 2 is also the state a
     * batch receives when the geocode request fails.
     */
    public void resolveDetail(TrucksNotificationDetail notificationDetail) {
        final Task<TrucksNotificationDetail> task = new Task<TrucksNotificationDetail>();
        task.setItem(notificationDetail);
        task.setState(2);
        enqueue(task);
    }

    /**
     * 获取通知ID
     */
    public Long extractNotificationId(TrucksNotificationDetail item) {
        return item.getNotificationId();
    }

    /**
     * Builds one GpsEntity per detail, in the same order as items, so the geocode response can be
     * matched back by index.
     */
    @Override
    protected void dispatch(List items) {
        if (items.size() > 0) {
            List<GpsEntity> gpsEntities = new ArrayList<GpsEntity>();
            GpsEntity entity;
            for (Object item : items) {
                TrucksNotificationDetail notificationDetail = (TrucksNotificationDetail) item;
                entity = new GpsEntity();
                entity.setTruckId(notificationDetail.getTruckId());
                if (type == 1) {
                    entity.setNoticeId(notificationDetail.getNotificationId());
                } else {
                    // The identity map compares entities by reference, so two entities with
                    // identical fields from different details still keep separate IDs.
                    summaryNoticeIds.put(entity, notificationDetail.getNotificationId());
                }
                entity.setLatitude(notificationDetail.getLatitude());
                entity.setLongitude(notificationDetail.getLongitude());
                gpsEntities.add(entity);
            }
            if (gpsEntities.size() > 0) {
                ResolveGpsEntity resolveGpsEntity = new ResolveGpsEntity();
                resolveGpsEntity.setList(gpsEntities);
                // For any type other than 0 or 1, no request type is set here.
                if (type == 1) {
                    resolveGpsEntity.setType(1);
                } else if (type == 0) {
                    resolveGpsEntity.setType(0);
                }
                resolveAddresses(resolveGpsEntity);
            }
        }
    }

    /**
     * Builds bare details that carry only a notification ID. The ID comes from summaryNoticeIds
     * when an entry exists, and removing that entry keeps the map from growing; otherwise it comes
     * from the entity itself. A null request or an empty list updates nothing.
     */
    private void updateNotifications(ResolveGpsEntity resolveGpsEntity, int state) {
        List<GpsEntity> gpsEntities = new ArrayList<GpsEntity>();
        if (resolveGpsEntity != null) {
            gpsEntities = resolveGpsEntity.getList();
        }
        if (gpsEntities.size() > 0) {
            TrucksNotificationDetail notificationDetail;
            List<TrucksNotificationDetail> notificationDetails = new ArrayList<TrucksNotificationDetail>();
            for (GpsEntity gpsEntity : gpsEntities) {
                notificationDetail = new TrucksNotificationDetail();
                Long noticeId = summaryNoticeIds.remove(gpsEntity);
                notificationDetail.setNotificationId(noticeId != null ? noticeId : gpsEntity.getNoticeId());
                notificationDetails.add(notificationDetail);
            }
            updateAll(notificationDetails, state);
        }
    }

    private void resolveAddresses(final ResolveGpsEntity resolveEntity) {
        final List<GpsEntity> gpsEntities = resolveEntity.getList();
        MapRequestHelper.geoCode(this, gpsEntities, new RequestHelper.ResponseCallback<GeoInfoListResponse>() {

            @Override
            public void onSuccess(int statusCode, GeoInfoListResponse data) {
                // Callbacks that arrive after the service is destroyed are dropped, so they
                // neither save anything nor update the queue.
                if (destroyed) {
                    return;
                }
                // A null or unsuccessful response neither saves nor updates the batch.
                if (null != data && data.isSuccess()) {
                    List<GeoInfoEntity> entities = data.getData();
                    // Addresses are copied only when the response has exactly one entry per
                    // request entity. For example, 3 points and 2 results copy nothing, but the
                    // batch is still saved and marked state 0.
                    if (null != entities && entities.size() == gpsEntities.size()) {
                        int size = entities.size();
                        GpsEntity entity;
                        GeoInfoEntity infoEntity;
                        for (int i = 0; i < size; i++) {
                            infoEntity = entities.get(i);
                            // An empty address leaves that entity's address as it was, so a
                            // partial response still fills in the other entries.
                            if (!TextUtils.isEmpty(infoEntity.getAddress())) {

                                // 返回结果与请求列表按下标一一对应
                                entity = gpsEntities.get(i);
                                entity.setAddress(infoEntity.getAddress());
                            }
                        }
                    }
                    if (!destroyed) {
                        saveAddresses(resolveEntity);
                        // State 0 marks the batch as handled once the addresses have been written.
                        updateNotifications(resolveEntity, 0);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable ex) {
                if (destroyed) {
                    return;
                }
                // State 2 puts the batch back into the same state resolveDetail gave it.
                updateNotifications(resolveEntity, 2);
            }
        });
    }

    /**
     * Gets an ORM helper for each save and releases it inside the batch callable after the
     * updates. Type 1 updates detail rows by truck and notice ID, type 0 updates summary rows by
     * truck only, and each posts a ModeHolder with the matching mode after its batch.
     */
    private void saveAddresses(final ResolveGpsEntity resolveEntity) {
        final String userId = PreferenceUtils.getUserId(this);
        ModeHolder modeHolder = new ModeHolder();
        if (resolveEntity.getType() == 1) {
            final OrmDBHelper dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
            if (dbHelper != null) {
                dbHelper.getTrucksNotificationDetailDao().callBatchTasks(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        for (GpsEntity gpsEntity : resolveEntity.getList()) {
                            OrmDBUtils.updateTruckNotificationDetailAddress(dbHelper, userId,
                                    gpsEntity.getTruckId(), gpsEntity.getNoticeId(), gpsEntity.getAddress());
                        }
                        OpenHelperManager.releaseHelper();
                        return true;
                    }
                });
                modeHolder.setMode(1);
                EventBus.getDefault().post(modeHolder);
            }
        } else if (resolveEntity.getType() == 0) {
            final OrmDBHelper dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
            if (dbHelper != null) {
                dbHelper.getNotificationSummaryDao().callBatchTasks(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        for (GpsEntity gpsEntity : resolveEntity.getList()) {
                            OrmDBUtils.updateNotificationSummaryAddress(dbHelper, userId, gpsEntity.getTruckId(),
                                    gpsEntity.getAddress());
                        }
                        OpenHelperManager.releaseHelper();
                        return true;
                    }
                });
                modeHolder.setMode(0);
                EventBus.getDefault().post(modeHolder);
            }
        }
    }
}
