/*
 * Started service that geocodes batches of GPS points one at a time. Each start command adds the
 * parcelled ResolveGpsEntity to a bounded queue, and processNext starts the next request only when
 * none is in flight. When a request finishes, successfully or not, the busy flag is cleared and
 * the next batch is taken; if the queue is then empty, the service stops itself. Addresses matched
 * by index are saved through the helper from OrmLiteBaseService into the detail or summary table,
 * according to the batch type, and a ModeHolder event is posted.
 */
package com.bratavik.android.truck.superfleet.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.events.ModeHolder;
import com.bratavik.android.truck.superfleet.net.entity.GeoInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.GeoInfoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.GpsEntity;
import com.bratavik.android.truck.superfleet.net.entity.ResolveGpsEntity;
import com.bratavik.android.truck.superfleet.net.request.MapRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;

/**
 * 解析地址的服务
 */
public class ResolveGpsService extends OrmLiteBaseService<OrmDBHelper> {

    /**
     * Extra key under which callers put the parcelable batch to resolve.
     */
    public static final String EXTRA_RESOLVE_GPS_ENTITY = "resolve_gps_entity";

    private static final String TAG = "ResolveGpsService";

    // 队列中最大任务数量
    private static final int MAX_QUEUE_SIZE = 20;
    /**
     * Holds at most 20 waiting batches, not counting the one being resolved.
     */
    private final ArrayBlockingQueue<ResolveGpsEntity> pendingQueue =
            new ArrayBlockingQueue<ResolveGpsEntity>(MAX_QUEUE_SIZE);
    /**
     * True from the start of a geocode request until its callback runs. processNext returns at
     * once while it is set, so only one request is outstanding at a time.
     */
    private boolean busy;
    /**
     * Set in onDestroy, so that a late success callback returns without saving or starting another
     * request.
     */
    private boolean destroyed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        // Intents without extras, and starts that arrive while 20 batches are waiting, are
        // dropped. This keeps add from throwing on a full queue.
        if (bundle != null && pendingQueue.size() < MAX_QUEUE_SIZE) {
            ResolveGpsEntity entity = bundle.getParcelable(EXTRA_RESOLVE_GPS_ENTITY);
            pendingQueue.add(entity);
            // Passing false keeps the service alive when nothing is queued or a request is already
            // running.
            processNext(false);
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so
        // batches still in the queue are lost.
        return START_NOT_STICKY;
    }

    private void processNext(boolean stopSelfWhenEmpty) {
        if (busy) return;
        ResolveGpsEntity entity = pendingQueue.poll();
        if (entity != null) {
            resolveAddresses(entity);
        } else {
            // The service stops only after a request has completed. For example, with batches A
            // and B: the first start runs A, the second queues B while busy, A's callback runs B,
            // and B's callback finds the queue empty and calls stopSelf.
            if (stopSelfWhenEmpty) {
                stopSelf();
            }
        }
    }

    private void resolveAddresses(final ResolveGpsEntity resolveEntity) {
        // Set before the request is sent, so a start that arrives meanwhile only queues its batch.
        busy = true;
        final List<GpsEntity> gpsEntities = resolveEntity.getList();
        MapRequestHelper.geoCode(this, gpsEntities, new RequestHelper.ResponseCallback<GeoInfoListResponse>() {

            @Override
            public void onSuccess(int statusCode, GeoInfoListResponse data) {
                // Returning here leaves busy set and the queue unprocessed, because the service is
                // already going away.
                if (destroyed) {
                    return;
                }
                if (null != data && data.isSuccess()) {
                    List<GeoInfoEntity> entities = data.getData();
                    // Results are applied by index only when the counts match; otherwise the batch
                    // is saved with its addresses unchanged.
                    if (null != entities && entities.size() == gpsEntities.size()) {
                        int size = entities.size();
                        GpsEntity entity;
                        GeoInfoEntity infoEntity;
                        for (int i = 0; i < size; i++) {
                            infoEntity = entities.get(i);
                            if (!TextUtils.isEmpty(infoEntity.getAddress())) {
                                // 返回结果与请求列表按下标一一对应
                                entity = gpsEntities.get(i);
                                entity.setAddress(infoEntity.getAddress());
                            }
                        }
                    }
                    if (!destroyed) {
                        saveAddresses(resolveEntity);
                    }
                }
                // Cleared after both successful and unsuccessful responses, so one bad batch does
                // not stall the queue.
                busy = false;
                processNext(true);
            }

            @Override
            public void onFailure(int statusCode, Throwable ex) {
                // A failed request saves nothing and simply moves on to the next batch.
                busy = false;
                processNext(true);
            }
        });
    }

    /**
     * Type 1 updates detail rows by truck and notice ID, and type 0 updates summary rows by truck.
     * Each runs as one DAO batch and then posts a ModeHolder carrying the same mode. Other types
     * write nothing.
     */
    private void saveAddresses(final ResolveGpsEntity resolveEntity) {
        final String userId = PreferenceUtils.getUserId(this);
        ModeHolder modeHolder = new ModeHolder();
        if (resolveEntity.getType() == 1) {
            // The helper comes from OrmLiteBaseService, which manages its lifetime, so unlike the
            // queue-based service it is not released here.
            final OrmDBHelper dbHelper = getHelper();
            if (dbHelper != null) {
                dbHelper.getTrucksNotificationDetailDao().callBatchTasks(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        for (GpsEntity gpsEntity : resolveEntity.getList()) {
                            OrmDBUtils.updateTruckNotificationDetailAddress(dbHelper, userId,
                                    gpsEntity.getTruckId(), gpsEntity.getNoticeId(), gpsEntity.getAddress());
                        }
                        return true;
                    }
                });
            }
            modeHolder.setMode(1);
            EventBus.getDefault().post(modeHolder);
        } else if (resolveEntity.getType() == 0) {
            final OrmDBHelper dbHelper = getHelper();
            if (dbHelper != null) {
                dbHelper.getNotificationSummaryDao().callBatchTasks(new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        for (GpsEntity gpsEntity : resolveEntity.getList()) {
                            OrmDBUtils.updateNotificationSummaryAddress(dbHelper, userId, gpsEntity.getTruckId(),
                                    gpsEntity.getAddress());
                        }
                        return true;
                    }
                });
                modeHolder.setMode(0);
                EventBus.getDefault().post(modeHolder);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so geocode callbacks that arrive afterwards see it and skip
        // saving.
        destroyed = true;
        super.onDestroy();
    }
}
