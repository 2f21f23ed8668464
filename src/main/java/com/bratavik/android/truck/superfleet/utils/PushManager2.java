/*
 * Turns incoming push payloads into server acknowledgements, EventBus events and system
 * notifications for the logged-in user. handlePushMessage parses the JSON once as BasePushResponse
 * to read its group, then again as a notice or message response. Notices that are not special, and
 * all messages, are reported back as pushed, and the matching show method checks the target user
 * before building an Intent and calling showNotification. initPush starts the Baidu push service
 * and, when logged in, registers the stored device token through SettingApi.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.enterprise.EnterpriseMainActivity;
import com.bratavik.android.truck.superfleet.entity.BasePushResponse;
import com.bratavik.android.truck.superfleet.entity.PushMessageResponse;
import com.bratavik.android.truck.superfleet.entity.PushNoticeResponse;
import com.bratavik.android.truck.superfleet.events.PageInfo;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.AuthRequest;
import com.bratavik.android.truck.superfleet.net.request.MessageApi;
import com.bratavik.android.truck.superfleet.net.request.NotificationApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.SettingApi;
import com.bratavik.android.truck.superfleet.ui.DriverNotificationDetailActivity;
import com.bratavik.android.truck.superfleet.ui.MainActivity;
import com.bratavik.android.truck.superfleet.ui.MessageDetailActivity;
import com.bratavik.android.truck.superfleet.ui.PromotionMessageDetailActivity;
import com.bratavik.android.truck.superfleet.ui.notification.NotificationDetailByTruckActivity;

import de.greenrobot.event.EventBus;

/**
 * 推送消息处理
 */
public final class PushManager2 {

    public static final String PROVIDER_BAIDU = "baidu";
    public static final String PROVIDER_ALIYUN = "aliyun";

    /**
     * Each kind reuses one fixed id, so a new notice replaces the previous notice notification,
     * and likewise for messages.
     */
    public static final int NOTICE_NOTIFICATION_ID = 1;
    public static final int MESSAGE_NOTIFICATION_ID = 2;

    /**
     * Notice types treated as special by isSpecialNotice: they are not reported as pushed, post no
     * event, and are the only notices shown to enterprise users.
     */
    public static final String NOTICE_TYPE_9901 = "9901";
    public static final String NOTICE_TYPE_9902 = "9902";

    private static final String LOG_TAG = "G7PushManager";

    /**
     * Group values read from getPushGroupType; handlePushMessage ignores any other value.
     */
    private static final int PUSH_GROUP_MESSAGE = 1;
    private static final int PUSH_GROUP_NOTICE = 0;
    private static final int PUSH_TYPE_NOTICE = 2;
    private static final int PUSH_TYPE_MESSAGE = 1;
    private static final int PUSH_TYPE_LEGACY = 2;
    private static final String PLATFORM_ANDROID = "android";

    /**
     * Fetched lazily by showNotification from the first context it gets and reused afterwards.
     */
    private static NotificationManager notificationManager;

    private PushManager2() {
    }

    public static void initPush(Context context) {
        BaiduPushHelper.startPushService(context);
        // 如果已登陆，则直接更新push信息
        if (AuthRequest.isLoggedIn(context)) {
            // Uses the application context, which outlives the caller, for the asynchronous
            // request.
            updatePushInfo(context.getApplicationContext());
        }
    }

    public static void handlePushMessage(final Context context, String message, String deviceToken) {
        final String userId = PreferenceUtils.getUserId(context);

        // A push is dropped silently unless there is a stored user id, a non-empty payload and a
        // logged-in session.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (!AuthRequest.isLoggedIn(context)) {
            return;
        }
        // This first pass only reads the group type; the payload is parsed again below into the
        // concrete response type.
        BasePushResponse baseResponse = JsonParser2.parseOrNull(message, BasePushResponse.class);
        if (baseResponse == null) {
            TruckLogger.logDebug(LOG_TAG, "the PushMessageResponse is null caused by the server error, so now not show Notification bar");
            return;
        }
        int type = baseResponse.getPushGroupType();
        if (type == PUSH_GROUP_NOTICE) {
            PushNoticeResponse response = JsonParser2.parseOrNull(message, PushNoticeResponse.class);
            if (response == null) {
                return;
            }
            // 特殊通知不需要更新状态
            if (!isSpecialNotice(response.getNoticeType())) {
                NotificationApi.updateNoticePushedStatus(context, response.getTruckId(), response.getNotificationId(), PLATFORM_ANDROID, deviceToken, null);
                postNoticeEvent(response);
            }
            // Only PUSH_TYPE_LEGACY notices get a notification; other push types stop here without
            // one.
            switch (response.getPushType()) {
                case PUSH_TYPE_LEGACY:
                    showNoticeNotification(context, response);
                    break;
                default:
                    return;
            }
        } else if (type == PUSH_GROUP_MESSAGE) {
            PushMessageResponse response = JsonParser2.parseOrNull(message, PushMessageResponse.class);
            if (response == null) {
                return;
            }
            // Messages are acknowledged before the user check in showMessageNotification, so a
            // message for another user is still reported as pushed.
            MessageApi.updateMessagePushedStatus(context, response.getMessageId(), PLATFORM_ANDROID, deviceToken, null);
            showMessageNotification(context, response);
        }
    }

    /**
     * 是否是特殊的推送
     */
    private static boolean isSpecialNotice(String noticeType) {

        // A payload without a notice type is not special.
        return NOTICE_TYPE_9901.equals(noticeType) || NOTICE_TYPE_9902.equals(noticeType);
    }

    /**
     * 更新推送通道信息
     */
    private static void updatePushInfo(Context context) {
        String deviceToken = PreferenceUtils.getDeviceId(context);
        // Without a stored token, an empty string is sent together with hasToken false rather than
        // skipping the request.
        boolean hasToken = true;
        if (TextUtils.isEmpty(deviceToken)) {
            deviceToken = "";
            hasToken = false;
        }

        // Outcomes are only logged; nothing is retried.
        SettingApi.updateAliyunPushInfo(context, deviceToken, hasToken, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (response != null && response.isSuccess()) {
                    TruckLogger.logError(LOG_TAG, "updateAliPushInfo success");
                    return;
                }
                TruckLogger.logError(LOG_TAG, "updateAliPushInfo failed");
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                TruckLogger.logError(LOG_TAG, "updateAliPushInfo error");
            }
        });
    }

    private static void showMessageNotification(Context context, PushMessageResponse response) {
        if (response == null) {
            return;
        }
        String userId = response.getUserId();
        // A message for a user other than the stored one is neither shown nor posted as an event.
        if (!isCurrentUser(context, userId)) {
            return;
        }
        postMessageEvent(response);

        Intent intent = null;
        // 消息类型是0的是营销消息
        if (response.getMessageType() == 0) {
            intent = new Intent(context, PromotionMessageDetailActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("message_id", response.getMessageId());
            intent.putExtra("notification_bar", true);
        } else {
            intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("group_type", response.getMessageType());
            intent.putExtra("message_id", response.getMessageId());
            intent.putExtra("group_title", response.getTypeName());
            intent.putExtra("notification_bar", true);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        showNotification(context, intent, response.getTitle(), response.getDescription(), MESSAGE_NOTIFICATION_ID, MESSAGE_NOTIFICATION_ID);
    }

    private static void postMessageEvent(PushMessageResponse response) {
        PageInfo pageInfo = new PageInfo();
        // PageInfo fields are reused to carry the payload: page 101 tags a message event and
        // pageSize holds the message type.
        pageInfo.setPage(101);
        pageInfo.setPageSize(response.getMessageType());

        EventBus.getDefault().post(pageInfo);
    }

    private static void postNoticeEvent(PushNoticeResponse response) {
        PageInfo pageInfo = new PageInfo();
        // Here startDate holds the driver id, endDate the truck id, and page 100 tags a notice
        // event.
        pageInfo.setStartDate(response.getDriverId());
        pageInfo.setPage(100);
        pageInfo.setEndDate(response.getTruckId());

        EventBus.getDefault().post(pageInfo);
    }

    private static boolean isCurrentUser(Context context, String userId) {
        // An empty id never matches; otherwise it must equal the stored user id.
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        if (!userId.equals(PreferenceUtils.getUserId(context))) {
            return false;
        }
        return true;
    }

    private static void showNoticeNotification(Context context, PushNoticeResponse response) {
        String userId = response.getUserId();
        // 非当前登录用户消息不显示
        if (!isCurrentUser(context, userId)) {
            return;
        }
        String title = response.getTitle();
        String content = response.getDescription();
        String truckId = response.getTruckId();
        Intent intent = null;
        // Enterprise users see only special notices, which open EnterpriseMainActivity; other
        // notices produce no notification for them.
        if (CommonUtils.isEnterpriseUser(context)) {
            if (isSpecialNotice(response.getNoticeType())) {
                intent = new Intent(context, EnterpriseMainActivity.class);
                intent.putExtra("truck_id", truckId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(context, intent, title, content, NOTICE_NOTIFICATION_ID, NOTICE_NOTIFICATION_ID);
            }
        } else {
            if (isSpecialNotice(response.getNoticeType())) {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("from_fms_notification", true);
                intent.putExtra("truck_id", truckId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(context, intent, title, content, NOTICE_NOTIFICATION_ID, NOTICE_NOTIFICATION_ID);
            } else {
                // A driver's notice (driver id, no truck id) opens that driver's notice list.
                boolean driverNotice = TextUtils.isEmpty(truckId) && !TextUtils.isEmpty(response.getDriverId());
                // Example: an empty truckId with driverId "D1" opens
                // DriverNotificationDetailActivity with id "D1", while truckId "T1" opens
                // NotificationDetailByTruckActivity with id "T1" whatever the driver id is.
                intent = new Intent(context, driverNotice ? DriverNotificationDetailActivity.class : NotificationDetailByTruckActivity.class);
                intent.putExtra("id", driverNotice ? response.getDriverId() : truckId);
                intent.putExtra("user_id", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                showNotification(context, intent, title, content, NOTICE_NOTIFICATION_ID, NOTICE_NOTIFICATION_ID);
            }
        }
    }

    private static void showNotification(Context context, Intent intent, String title, String content, int id, int requestCode) {
        // Nothing is shown while BaiduPushStatus reports enabled. Otherwise the intent's declared
        // parent activities are stacked beneath it, and FLAG_UPDATE_CURRENT with the per-kind
        // request code makes a repeat notification update the extras of the existing
        // PendingIntent.
        if (!BaiduPushStatus.getInstance().isEnabled()) {
            // 使用兼容版本TaskStackBuilder构建PendingIntent
            PendingIntent pendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(intent)
                    .getPendingIntent(requestCode, PendingIntent.FLAG_UPDATE_CURRENT);

            // 构造通知的UI界面
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // 点击跳转
            builder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setDefaults(0xFFFFFFFF);
            // One specific device model gets the standard title and text; every other device gets
            // the custom notification_custom layout through RemoteViews.
            if ("OPPO R9tm".equals(Build.MODEL)) {
                builder.setContentText((CharSequence) content).setContentTitle((CharSequence) title);
            } else {
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_custom);
                remoteViews.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
                remoteViews.setTextViewText(R.id.notification_title, title);
                remoteViews.setTextViewText(R.id.notification_desc, content);

                builder.setContent(remoteViews);
            }

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(id, builder.build());
        }
    }
}
