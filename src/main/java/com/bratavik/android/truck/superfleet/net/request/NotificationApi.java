/*
 * Wraps the truck.notification endpoints as static calls that build a string parameter map,
 * resolve the endpoint URL through buildUrl, and pass both to the inherited request with the
 * response class to parse. The summary call and both detail-list calls are split in two. An entry
 * point builds the URL, then a package-private requestX method takes a ready host, so the
 * parameter logic can be reused with any URL. The two detail lists share one endpoint but page
 * differently: one sends optional startid and endid with limit, the other optional maxid and
 * starttime with pageSize, and both fix the page size at 10.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.NotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSummaryListResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleNumResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckNotificationDetailListResponse;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知相关接口。
 */
public final class NotificationApi extends RequestHelper {

    /**
     * Each endpoint string is this prefix joined with the remote method name and is passed to
     * buildUrl as a single value.
     */
    static final String notificationPrefix = "truck.notification.";
    static final String getNoticeSummaryMethod = notificationPrefix + "getNoticeSummary";
    static final String getNoticeMethod = notificationPrefix + "getNotice";
    static final String doReadMethod = notificationPrefix + "doRead";
    static final String readAllNoticeMethod = notificationPrefix + "readAllNotice";
    static final String doReadByDriverMethod = notificationPrefix + "doReadByDriver";
    static final String updatePushedStatusMethod = notificationPrefix + "updatePushedStatus";
    static final String getSilentMethod = notificationPrefix + "getSillent";
    static final String setSilentMethod = notificationPrefix + "setSilent";

    /**
     * The private constructor blocks instantiation, since every entry point is static.
     */
    private NotificationApi() {
    }

    /**
     * 获取通知摘要
     */
    public static RequestHandle getNoticeSummary(Context context, ResponseCallback<NotificationSummaryListResponse> callback) {
        String host = buildUrl(getNoticeSummaryMethod, context);
        // Delegates to requestNoticeSummary so that other classes in this package can send the
        // same parameters to a host they supply.
        return requestNoticeSummary(context, host, callback);
    }

    static RequestHandle requestNoticeSummary(Context context, String host, ResponseCallback<NotificationSummaryListResponse> callback) {
        final String notificationCCKey = "cc";
        Map<String, String> params = new HashMap<String, String>();
        // The check code is read from stored preferences on every call instead of being passed in,
        // so each request carries the value stored at that moment.
        params.put(notificationCCKey, PreferenceUtils.getNotificationCheckCode(context));
        return request(context, host, params, NotificationSummaryListResponse.class, callback, true);
    }

    /**
     * Builds the getNotice URL and discards the RequestHandle, which is why the public driver and
     * truck wrappers return void and callers get no handle.
     */
    private static void getNoticeDetails(Context context, String truckId, String driverId, ResponseCallback<NotificationDetailListResponse> callback, final String startId,
            final String endId) {
        String host = buildUrl(getNoticeMethod, context);
        requestNoticeDetails(context, truckId, driverId, host, callback, startId, endId);
    }

    static RequestHandle requestNoticeDetails(Context context, String truckId, String driverId, String host, ResponseCallback<NotificationDetailListResponse> callback,
            final String startId, final String endId) {
        Map<String, String> params = new HashMap<String, String>();
        // truckid is put even when it is null, as it is for the driver wrapper; the other optional
        // keys are added only when TextUtils.isEmpty is false, meaning the value is neither null
        // nor "".
        params.put("truckid", truckId);
        if (!TextUtils.isEmpty(endId)) {
            params.put("endid", endId);
        }
        if (!TextUtils.isEmpty(driverId)) {
            params.put("driverid", driverId);
        }
        // The page size is fixed at 10, and callers cannot change it.
        params.put("limit", String.valueOf(10));
        if (!TextUtils.isEmpty(startId)) {
            params.put("startid", startId);
        }
        return request(context, host, params, NotificationDetailListResponse.class, callback, true);
    }

    /**
     * Follows the same pattern as getNoticeDetails: it resolves the same getNotice URL and drops
     * the returned handle.
     */
    private static void fetchTruckNoticeDetails(Context context, String truckId, ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long startTime,
            boolean hasNext) {
        String host = buildUrl(getNoticeMethod, context);
        requestTruckNoticeDetails(context, truckId, host, callback, maxId, startTime, hasNext);
    }

    static RequestHandle requestTruckNoticeDetails(Context context, String truckId, String host, ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long startTime,
            boolean hasNext) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        // maxid is sent only when hasNext is true and maxId is non-empty. For example, hasNext
        // false with maxId "57" omits it, and so does hasNext true with maxId "".
        if (hasNext && !TextUtils.isEmpty(maxId)) {
            params.put("maxid", maxId);
        }
        // A start time of 0 means starttime is left out; any other value, negatives included, is
        // sent as a decimal string.
        if (startTime != 0) {
            params.put("starttime", String.valueOf(startTime));
        }
        // This variant calls the page size pageSize rather than limit, still fixed at 10, and
        // parses the reply into TruckNotificationDetailListResponse.
        params.put("pageSize", String.valueOf(10));
        return request(context, host, params, TruckNotificationDetailListResponse.class, callback, true);
    }

    /**
     * 按司机请求通知详情列表
     */
    public static void getNoticeDetailsByDriver(Context context, String driverid, ResponseCallback<NotificationDetailListResponse> callback, final String startid, final String endid) {
        // Passing null as truckId puts truckid with a null value, while driverid is added only if
        // it is non-empty.
        getNoticeDetails(context, null, driverid, callback, startid, endid);
    }

    /**
     * 按车辆请求通知详情列表
     */
    public static void getNoticeDetailsByTruck(Context context, String truckid, ResponseCallback<NotificationDetailListResponse> callback, final String startid, final String endid) {
        // Passing null as driverId makes requestNoticeDetails leave out driverid entirely.
        getNoticeDetails(context, truckid, null, callback, startid, endid);
    }

    /**
     * 请求车辆通知详情列表
     *
     * @param maxId    最大id
     * @param start    开始时间
     * @param hasId    是否传入MaxId
     */
    public static void getTruckNoticeDetails(Context context, String truckId, ResponseCallback<TruckNotificationDetailListResponse> callback, String maxId, long start,
            boolean hasId) {
        // hasId is passed on as hasNext, so it decides whether maxId is sent at all.
        fetchTruckNoticeDetails(context, truckId, callback, maxId, start, hasId);
    }

    /**
     * 将一个车的所有未读通知消息设为已读。
     */
    public static RequestHandle markNoticeRead(Context context, String truckid, ResponseCallback<SimpleResponse> callback) {
        String host = buildUrl(doReadMethod, context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckid);
        return request(context, host, params, SimpleResponse.class, callback, true);
    }

    /**
     * 将所有未读通知消息设为已读。
     */
    public static RequestHandle markAllNoticesRead(Context context, ResponseCallback<SimpleResponse> callback) {
        String host = buildUrl(readAllNoticeMethod, context);
        // Passes null instead of a parameter map, so no truck or driver scope is supplied with
        // this call.
        return request(context, host, null, SimpleResponse.class, callback, true);
    }

    /**
     * 按司机将通知消息设为已读。
     */
    public static RequestHandle markNoticesReadByDriver(Context context, String driverid, ResponseCallback<SimpleResponse> callback) {
        String host = buildUrl(doReadByDriverMethod, context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("driverid", driverid);
        return request(context, host, params, SimpleResponse.class, callback, true);
    }

    /**
     * 更新消息推送状态
     */
    public static RequestHandle updateNoticePushedStatus(Context context, String truckId, String notificationId, String platform, String source,
            ResponseCallback<SimpleResponse> callback) {
        String host = buildUrl(updatePushedStatusMethod, context);
        Map<String, String> params = new HashMap<String, String>();
        // All four values are put exactly as given, and HashMap stores any null among them as a
        // value.
        params.put("truckid", truckId);
        params.put("notification_id", notificationId);
        params.put("platform", platform);
        params.put("source", source);
        return request(context, host, params, SimpleResponse.class, callback, true);
    }

    /**
     * 获取通知静音开关状态
     */
    public static RequestHandle getSilentStatus(Context context, String truckId, ResponseCallback<SimpleNumResponse> callback) {
        // Reads the silent switch for a single truck, and the reply is parsed as a
        // SimpleNumResponse.
        String host = buildUrl(getSilentMethod, context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        return request(context, host, params, SimpleNumResponse.class, callback, true);
    }

    /**
     * Declared in the middle of the class, but as a static constant it is initialised before any
     * static method can use it.
     */
    private static final String silentKey = "issilent";

    /**
     * 设置通知的静音开关状态
     */
    public static RequestHandle setSilentStatus(Context context, String truckId, int silentStatus, ResponseCallback<SimpleResponse> callback) {
        String host = buildUrl(setSilentMethod, context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("truckid", truckId);
        // silentStatus is sent as its decimal string without any range check, so 1 becomes "1".
        params.put(silentKey, String.valueOf(silentStatus));
        return request(context, host, params, SimpleResponse.class, callback, true);
    }
}
