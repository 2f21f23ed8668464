/*
 * Receives data messages and notification events from the Alibaba Cloud push SDK. Only data
 * messages are acted on: their content is passed to PushManager2 tagged "aliyun", the same handler
 * the Baidu receiver calls with its own tag. Every notification callback only writes a debug log
 * of title and summary, so notification clicks and removals cause no other behaviour here.
 */
package com.bratavik.android.truck.superfleet.receivers;

import android.content.Context;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.bratavik.android.truck.superfleet.utils.PushManager2;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.util.Map;

public class AliPushMessageReceiver extends MessageReceiver {

    /**
     * Tag shared by every log line from this receiver.
     */
    public static final String LOG_TAG = "AliPushMessageReceiver";

    @Override
    public void onNotification(Context context, String title, String summary,
                               Map<String, String> extraMap) {
        TruckLogger.logDebug(LOG_TAG, "onNotification:" + title + " : " + summary);
    }

    @Override
    protected void onNotificationReceivedInApp(
            Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        TruckLogger.logDebug(LOG_TAG, "onNotificationReceivedInApp: : " + title + " : " + summary);

    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // The content is handed to the handler before the log line, so an exception in handling
        // skips the log.
        String content = cPushMessage.getContent();
        PushManager2.handlePushMessage(context, content, "aliyun");
        TruckLogger.logDebug(LOG_TAG, "onMessage" + content);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary,
                                     String extraMap) {
        TruckLogger.logDebug(LOG_TAG, "onNotificationOpened ： "
                + " : " + title + " : " + summary);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        TruckLogger.logDebug(LOG_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary,
                                                     String extraMap) {
        TruckLogger.logDebug(LOG_TAG, "onNotificationClickedWithNoAction ： "
                + " : " + title + " : " + summary);
    }
}
