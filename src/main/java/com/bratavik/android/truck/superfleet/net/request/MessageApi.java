/*
 * Wraps the truck.message endpoints of the remote API as static calls. Each call builds a string
 * parameter map, resolves the endpoint URL by passing the method name to buildUrl, and hands both
 * to the inherited request along with the response class to parse into. Each call returns the
 * RequestHandle from request, and the result arrives through the typed ResponseCallback. The class
 * holds only static constants, so the calls share no state and may be made in any order.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.MessageDetailResponse;
import com.bratavik.android.truck.superfleet.net.entity.MessageSummaryResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleNumResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.SingleMessageDetailResponse;

import java.util.HashMap;
import java.util.Map;

public final class MessageApi extends RequestHelper {

    /**
     * Every endpoint name below is this prefix joined with the remote method name; for example,
     * getMessageListMethod becomes "truck.message.getMessageList", and buildUrl receives the
     * joined string.
     */
    static final String messagePrefix = "truck.message.";
    static final String getMessageListMethod = messagePrefix + "getMessageList";
    static final String removeMessageMethod = messagePrefix + "removeMessage";
    static final String getMessageSummaryMethod = messagePrefix + "getMessageSummary";
    static final String getUnreadMessageCountMethod = messagePrefix + "getUnreadMessageCount";
    static final String getMessageByIdMethod = messagePrefix + "getMessageById";
    static final String updateMessagePushedStatusMethod = messagePrefix + "updateMessagePushedStatus";
    static final String setMessageHasReadMethod = messagePrefix + "setMessageHasRead";

    /**
     * 获取消息详情列表
     */
    public static RequestHandle getMessageList(Context context, int type, String cc, long startid, long endid, int limit, ResponseCallback<MessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Numeric bounds are sent as decimal strings, so a startid of 0 becomes "0"; startid,
        // endid and limit are always sent, even when zero.
        params.put("startid", String.valueOf(startid));
        params.put("endid", String.valueOf(endid));
        params.put("limit", String.valueOf(limit));
        // The type goes under the inherited typeKey name; cc is put exactly as given, and HashMap
        // accepts it even when it is null.
        params.put(typeKey, String.valueOf(type));
        params.put("cc", cc);
        return request(context, buildUrl(getMessageListMethod, context),
                params, MessageDetailResponse.class, callback, true);
    }

    /**
     * 获得消息摘要信息列表
     */
    public static RequestHandle getMessageSummary(Context context, String cc, long startid, long endid, int limit, ResponseCallback<MessageSummaryResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cc", cc);
        params.put("limit", String.valueOf(limit));
        params.put("startid", String.valueOf(startid));
        params.put("endid", String.valueOf(endid));
        // Unlike getMessageList, this call fixes the type at 0 instead of taking it from the
        // caller.
        params.put(typeKey, String.valueOf(0));
        return request(context, buildUrl(getMessageSummaryMethod, context),
                params, MessageSummaryResponse.class, callback, true);
    }

    /**
     * 删除消息
     */
    public static RequestHandle removeMessage(Context context, int type, long id, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Only the type and the id are sent; no cc is included, unlike the two list calls.
        params.put(typeKey, String.valueOf(type));
        params.put("id", String.valueOf(id));
        return request(context, buildUrl(removeMessageMethod, context),
                params, SimpleResponse.class, callback, true);
    }

    /**
     * 请求未读消息数目
     */
    public static RequestHandle getUnreadMessageCount(Context context, ResponseCallback<SimpleNumResponse> callback) {
        // No parameters are needed, and an empty map is passed rather than null, unlike
        // markAllNoticesRead in NotificationApi.
        Map<String, String> params = new HashMap<String, String>();
        return request(context, buildUrl(getUnreadMessageCountMethod, context),
                params, SimpleNumResponse.class, callback, true);
    }

    /**
     * 获得一条消息详情
     */
    public static RequestHandle getMessageById(Context context, long id, ResponseCallback<SingleMessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The long id is sent as its decimal string, so 1024 becomes "1024".
        params.put("id", String.valueOf(id));
        return request(context, buildUrl(getMessageByIdMethod, context),
                params, SingleMessageDetailResponse.class, callback, true);
    }

    /**
     * 置消息为已读
     */
    public static RequestHandle setMessageHasRead(Context context, long id, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // Marks a single message by id, and the reply is parsed as a plain SimpleResponse.
        params.put("id", String.valueOf(id));
        return request(context, buildUrl(setMessageHasReadMethod, context),
                params, SimpleResponse.class, callback, true);
    }

    /**
     * 更新消息推送状况
     */
    public static RequestHandle updateMessagePushedStatus(Context context, String messageId, String platform, String source, ResponseCallback<SingleMessageDetailResponse> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The three values are put unconverted, exactly as given; the reply is parsed as
        // SingleMessageDetailResponse rather than the SimpleResponse that setMessageHasRead uses.
        params.put("message_id", messageId);
        params.put("platform", platform);
        params.put("source", source);
        return request(context, buildUrl(updateMessagePushedStatusMethod, context),
                params, SingleMessageDetailResponse.class, callback, true);
    }
}
