/*
 * Queues notification details through TaskQueueService and asks the remote camera API for event
 * photos for each dispatched batch, matching by truck, event type, time and, when present,
 * channel. A successful response with at least one entry is turned into JSON and passed with the
 * user ID to a SmartPhotoSaveTask. That task reports back through onSaveComplete, which posts an
 * EventPhotoEvent only when rows were inserted. The batch is reported back with updateAll: state 0
 * after any successful response, state 2 after a failure.
 */
package com.bratavik.android.truck.superfleet.service;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.entity.EventPhotoEvent;
import com.bratavik.android.truck.superfleet.loader.SmartPhotoSaveTask;
import com.bratavik.android.truck.superfleet.net.entity.EventPhotoResponse;
import com.bratavik.android.truck.superfleet.net.entity.smarteye.EventParamEntity;
import com.bratavik.android.truck.superfleet.net.request.RemoteCameraApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表项解析照片
 */
public class NotificationDetailResolveSmartPhotoService extends TaskQueueService implements SmartPhotoSaveTask.SaveListener {

    /**
     * Holds the save task most recently started; each successful response with data replaces it
     * with a new one.
     */
    private SmartPhotoSaveTask photoTask;

    private static final String TAG = "NotificationDetailResolveSmartPhotoService";

    /**
     * Gives TaskQueueService the notification ID as each item's key.
     */
    @Override
    public Object keyOf(Object item) {
        return extractNotificationId((TrucksNotificationDetail) item);
    }

    /**
     * Enqueues the detail with state 2, the same state that a failed photo request sets again.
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

    @Override
    protected void dispatch(List items) {
        if (items.size() > 0) {
            List<EventParamEntity> eventParams = new ArrayList<EventParamEntity>();
            EventParamEntity eventParam;
            for (Object item : items) {
                TrucksNotificationDetail notificationDetail = (TrucksNotificationDetail) item;
                eventParam = new EventParamEntity();
                // The start timestamp is in milliseconds and the request takes whole seconds as
                // text; for example, 12345678 becomes "12345".
                eventParam.setEventTime(String.valueOf(notificationDetail.getStartTimeStamp() / 1000L));
                eventParam.setEventType(String.valueOf(notificationDetail.getType()));
                eventParam.setTruckId(notificationDetail.getTruckId());
                eventParam.setNoticeId(notificationDetail.getNotificationId());
                // The channel is set only when the detail has a non-empty one.
                if (!TextUtils.isEmpty(notificationDetail.getChannel())) {
                    eventParam.setChannel(notificationDetail.getChannel());
                }
                eventParams.add(eventParam);
            }
            requestEventPhotos(eventParams);
        }
    }

    /**
     * Builds bare details that carry only the notification IDs from the request, then reports them
     * all with the given state.
     */
    private void updateNotifications(List<EventParamEntity> eventParams, int state) {
        if (eventParams.size() > 0) {
            TrucksNotificationDetail notificationDetail;
            List<TrucksNotificationDetail> notificationDetails = new ArrayList<TrucksNotificationDetail>();
            for (EventParamEntity eventParam : eventParams) {
                notificationDetail = new TrucksNotificationDetail();
                notificationDetail.setNotificationId(eventParam.getNoticeId());
                notificationDetails.add(notificationDetail);
            }
            updateAll(notificationDetails, state);
        }
    }

    private void requestEventPhotos(final List<EventParamEntity> eventParams) {
        // A null list sends no request and updates nothing.
        if (null != eventParams) {
            RemoteCameraApi.getDataByEventType(this, eventParams, new RequestHelper.ResponseCallback<EventPhotoResponse>() {

                @Override
                public void onSuccess(int statusCode, EventPhotoResponse data) {
                    if (destroyed) {
                        return;
                    }
                    // Photos are saved only when the response succeeds with at least one entry.
                    // Otherwise nothing is saved, but the batch is still marked state 0 below.
                    if (null != data && data.isSuccess() && data.getData().size() > 0) {
                        Bundle savePhotoData = new Bundle();
                        // The response is passed to the save task as JSON under these keys,
                        // together with the current user ID.
                        savePhotoData.putString("extra_save_data", JsonParser2.toJsonOrNull(data));
                        savePhotoData.putString("extra_user_id", PreferenceUtils
                                .getUserId(NotificationDetailResolveSmartPhotoService.this));
                        // This service is both the context and the save listener, so
                        // onSaveComplete below receives the result.
                        photoTask = new SmartPhotoSaveTask(NotificationDetailResolveSmartPhotoService.this, 0, NotificationDetailResolveSmartPhotoService.this);
                        photoTask.execute(savePhotoData);
                    }
                    updateNotifications(eventParams, 0);
                }

                @Override
                public void onFailure(int statusCode, Throwable ex) {
                    // The failure is logged before the destroyed check, so it is recorded even
                    // after the service has been destroyed.
                    TruckLogger.logException(TAG, ex);
                    if (destroyed) {
                        return;
                    }
                    updateNotifications(eventParams, 2);
                }
            });
        }
    }

    @Override
    public void onSaveComplete(int inserted, int updated) {
        // Counts only inserted rows; a save that only updated existing rows posts no event.
        if (inserted > 0) {
            EventBus.getDefault().post(new EventPhotoEvent());
        }
    }
}
