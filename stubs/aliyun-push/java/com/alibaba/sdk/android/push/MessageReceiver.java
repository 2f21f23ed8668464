// Stand-in for the Aliyun mobile push SDK's com.alibaba.sdk.android.push.MessageReceiver (vendor
// AAR, not served by any registry here). Nothing sends it broadcasts on its own; a broadcast sent
// to the app's subclass (for example by a test) reaches the callback the app overrides:
//   ACTION_MESSAGE               extras "messageId", "title", "content"      -> onMessage
//   ACTION_NOTIFICATION          extras "title", "summary", EXTRA_MAP (a HashMap<String,String>
//                                as Serializable); with "inApp" true, also "openType" (int),
//                                "openActivity", "openUrl"   -> onNotificationReceivedInApp,
//                                otherwise                   -> onNotification
//   ACTION_NOTIFICATION_OPENED   extras "title", "summary", "extraMap" (String)
//                                -> onNotificationOpened, or with "noAction" true
//                                -> onNotificationClickedWithNoAction
//   ACTION_NOTIFICATION_REMOVED  extra "messageId"                          -> onNotificationRemoved
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "com.alibaba.push2.action.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION = "com.alibaba.push2.action.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";
    public static final String EXTRA_MAP = "extraMap";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        if (ACTION_MESSAGE.equals(action)) {
            CPushMessage message = new CPushMessage();
            message.setMessageId(intent.getStringExtra("messageId"));
            message.setTitle(title);
            message.setContent(intent.getStringExtra("content"));
            onMessage(context, message);
        } else if (ACTION_NOTIFICATION.equals(action)) {
            Map<String, String> extraMap = readMap(intent);
            if (intent.getBooleanExtra("inApp", false)) {
                onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
            } else {
                onNotification(context, title, summary, extraMap);
            }
        } else if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            String extraMap = intent.getStringExtra(EXTRA_MAP);
            if (intent.getBooleanExtra("noAction", false)) {
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
            } else {
                onNotificationOpened(context, title, summary, extraMap);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra("messageId"));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> readMap(Intent intent) {
        Serializable value = intent.getSerializableExtra(EXTRA_MAP);
        if (value instanceof Map) {
            return (Map<String, String>) value;
        }
        return new HashMap<String, String>();
    }

    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
    }

    protected void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    public void onMessage(Context context, CPushMessage message) {
    }

    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    public void onNotificationRemoved(Context context, String messageId) {
    }

    protected void onNotificationClickedWithNoAction(Context context, String title, String summary,
            String extraMap) {
    }
}
