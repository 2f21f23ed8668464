/*
 * Reads and updates per-account settings under the "truck.setting." prefix: notifications, push
 * registration, area code, alias-name option and map aggregation. Several public methods build the
 * URL with buildUrl and delegate to a package-private helper that takes the URL as an argument.
 * The alias-option and aggregation getters also use a response cached through PreferenceUtils. A
 * cached value is handed to the caller at once, and a network refresh then updates the cache
 * without notifying the caller again. Demo accounts, and callers with no cached value, always
 * receive the network reply.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.AliasOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.NotificationSettingResponse;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionEntity;
import com.bratavik.android.truck.superfleet.net.entity.PolymerizationOptionResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public final class SettingApi extends RequestHelper {
    /**
     * The paths are package-private, so other classes in this package can build the same URLs.
     */
    static final String PATH_PREFIX = "truck.setting.";

    static final String GET_NOTICE_SETTING_PATH = PATH_PREFIX + "getNoticeSetting";

    static final String UPDATE_NOTICE_SETTING_PATH = PATH_PREFIX + "updateNoticeSetting";

    static final String UPDATE_PUSH_INFO_PATH = PATH_PREFIX + "updatePushInfo";

    static final String SET_ALIASNAME_OPTION_PATH = PATH_PREFIX + "setAliasnameOption";

    static final String GET_ALIASNAME_OPTION_PATH = PATH_PREFIX + "getAliasnameOption";

    static final String UPDATE_AREA_CODE_PATH = PATH_PREFIX + "updateAreaCode";

    static final String UPDATE_ALIYUN_PUSH_INFO_PATH = PATH_PREFIX + "updateAliyunPushInfo";

    /**
     * Despite sitting among the paths, this is a parameter key used by updateAliyunPushInfo.
     */
    static final String DEVICE_ID = "device_id";

    static final String SET_MAP_AGGREGATION_PATH = PATH_PREFIX + "setMapAggregation";

    static final String GET_MAP_AGGREGATION_PATH = PATH_PREFIX + "getMapAggregation";


    /**
     * 获取消息推送设置
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle getNoticeSetting(Context context, ResponseCallback<NotificationSettingResponse> callback) {
        String url = buildUrl(GET_NOTICE_SETTING_PATH, context);
        // fetchNoticeSetting takes the URL as a parameter, so it sends the same is_default request
        // to whatever URL a caller in this package supplies.
        return fetchNoticeSetting(context, url, callback);
    }

    static RequestHandle fetchNoticeSetting(Context context, String url, ResponseCallback<NotificationSettingResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Every fetch sends is_default as "1".
        params.put("is_default", "1");
        return request(context, url, params, NotificationSettingResponse.class, callback, true);
    }

    /**
     * 修改消息推送设置
     * @param settings
     * @param callback
     * @return
     */
    public static RequestHandle updateNoticeSetting(Context context, String settings, ResponseCallback<SimpleResponse> callback) {
        String url = buildUrl(UPDATE_NOTICE_SETTING_PATH, context);
        return requestUpdateNoticeSetting(context, settings, url, callback);
    }

    static RequestHandle requestUpdateNoticeSetting(Context context, String settings, String url, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The settings string is forwarded unchanged. This class does not parse or validate it.
        params.put("settings", settings);
        return request(context, url, params, SimpleResponse.class, callback, true);
    }

    /**
     * 记录推送id和device_type
     * @param context
     * @param userId    设备的用户 id
     * @param channelId 设备的 channel id
     * @param isAndroid 是否是Android平台
     * @param tag
     * @param callback
     * @return
     */
    public static RequestHandle updatePushInfo(Context context, String userId, String channelId, boolean isAndroid, String tag, ResponseCallback<SimpleResponse> callback){
        String url = buildUrl(UPDATE_PUSH_INFO_PATH, context);
        return requestUpdatePushInfo(context, userId, channelId, isAndroid, tag, url, callback);
    }

    static RequestHandle requestUpdatePushInfo(Context context, String userId, String channelId, boolean isAndroid, String tag, String url, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("channel_id", channelId);
        params.put("tag", tag);
        // device_type is always present in the map: "android" when isAndroid is true, otherwise an
        // empty string.
        if (isAndroid) {
            params.put("device_type", "android");
        } else {
            params.put("device_type", "");
        }
        return request(context, url, params, SimpleResponse.class, callback, true);
    }


    /**
     * aliasname标记选项
     * @param context
     * @param option
     * @param callback
     * @return
     */
    public static RequestHandle setAliasnameOption (Context context, int option, ResponseCallback<SimpleResponse> callback) {
        String url = buildUrl(SET_ALIASNAME_OPTION_PATH, context);
        return requestSetAliasnameOption(context, url, option, callback);
    }

    static RequestHandle requestSetAliasnameOption (Context context, String url, int option, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The option is sent as its decimal string, so 2 becomes "2". There is no range check
        // here, although the cache on read accepts only values from 0 to 2.
        params.put("aliasname_option", String.valueOf(option));
        return request(context, url, params, SimpleResponse.class, callback, true);
    }

    /**
     * 获取aliasname标记选项
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle getAliasnameOption(Context context, ResponseCallback<AliasOptionResponse> callback) {
        RequestHandle result = null;
        AliasOptionResponse response = PreferenceUtils.getAliasOptionResponse(context);
        LoginDataEntity entity = PreferenceUtils.getLoginData(context);
        // There are three cases. With a cached value and a demo account, the network reply goes to
        // the caller. With a cached value and any other account, the cache is served first and
        // then refreshed silently. With no cached value, the network reply goes to the caller.
        if (response != null) {
            // For demo accounts the cached copy is never delivered. The caller sees only the fresh
            // network response.
            if (entity != null && entity.isDemoAccount()) {//如果是demo账号仍然走网络请求
                result = requestGetAliasnameOption(context, buildUrl(GET_ALIASNAME_OPTION_PATH, context), callback);
            } else {
                // The cached response is delivered synchronously with status 0, before the request
                // is sent. The callback is dereferenced directly here, so it must not be null.
                callback.onSuccess(0, response);
                // The refresh passes a null callback. A newer server value only updates the cache
                // and reaches the caller on a later call.
                result = requestGetAliasnameOption(context, buildUrl(GET_ALIASNAME_OPTION_PATH, context), null);
            }
        } else {
            // With nothing cached yet, the caller waits for the network reply, which also fills
            // the cache.
            result = requestGetAliasnameOption(context, buildUrl(GET_ALIASNAME_OPTION_PATH, context), callback);
        }
        return result;
    }
    static RequestHandle requestGetAliasnameOption(final Context context, String url, final ResponseCallback<AliasOptionResponse> callback) {
        // The wrapper callback updates the cache before forwarding the result. This lets a null
        // caller callback be used for background refreshes.
        return request(context, url, null, AliasOptionResponse.class, new ResponseCallback<AliasOptionResponse>() {

            @Override
            public void onSuccess(int statusCode, AliasOptionResponse response) {
                // The reply is cached only when it reports success and its option is between 0 and
                // 2 inclusive. An option of 3 or -1 is still forwarded but not stored.
                if (response.isSuccess()) {
                    AliasOptionEntity aliasOptionEntity = response.getData();
                    if (aliasOptionEntity.getOption() >= 0 && aliasOptionEntity.getOption() <= 2) {
                        PreferenceUtils.setAliasOptionResponse(context, response);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // On failure the cache is left untouched, so the last stored option stays in use.
                // The error is only forwarded.
                if (callback != null) {
                    callback.onFailure(statusCode, error);
                }
            }
        }, true);
    }

    /**
     * 更新区域编码
     * @param context
     * @param location
     * @param callback
     * @return
     */
    public static RequestHandle updateAreaCode(Context context, BDLocation location, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The location must be non-null. Latitude and longitude are sent as String.valueOf(double)
        // text, for example "31.23".
        params.put("lat", String.valueOf(location.getLatitude()));
        params.put("lng", String.valueOf(location.getLongitude()));
        return request(context, buildUrl(UPDATE_AREA_CODE_PATH, context), params, SimpleResponse.class, callback,
                true);
    }

    /**
     * 记录阿里云推送需要的device_id
     * @param context
     * @param deviceId
     * @param isAndroid
     * @param callback
     * @return
     */
    public static RequestHandle updateAliyunPushInfo(Context context, String deviceId, boolean isAndroid, ResponseCallback<SimpleResponse> callback){
        Map<String, String> params = new HashMap<>();
        // This uses the same device_type rule as requestUpdatePushInfo: "android" or an empty
        // string, never absent.
        if (isAndroid) {
            params.put("device_type", "android");
        } else {
            params.put("device_type", "");
        }
        params.put(DEVICE_ID, deviceId);
        return request(context, buildUrl(UPDATE_ALIYUN_PUSH_INFO_PATH, context), params, SimpleResponse.class, callback,
                true);
    }

    /**
     * 地图列表是否显示车辆聚合
     * @param context
     * @param type
     * @param callback
     * @return
     */
    public static RequestHandle setMapAggregation(Context context, int type, ResponseCallback<SimpleResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // The aggregation type is sent as its decimal string. This method applies no range check.
        params.put("type", String.valueOf(type));
        return request(context, buildUrl(SET_MAP_AGGREGATION_PATH, context), params, SimpleResponse.class, callback,
                true);
    }

    /**
     * 获取是否列表允许车辆聚合
     * @param context
     * @param callback
     * @return
     */
    public static RequestHandle getMapAggregation(Context context, ResponseCallback<PolymerizationOptionResponse> callback) {
        RequestHandle result = null;
        PolymerizationOptionResponse response = PreferenceUtils.getPolymerizationOptionResponse(context);
        LoginDataEntity entity = PreferenceUtils.getLoginData(context);
        // This mirrors getAliasnameOption, using the cached PolymerizationOptionResponse in place
        // of the alias option.
        if (response != null) {
            if (entity != null && entity.isDemoAccount()) {//如果是demo账号仍然走网络请求
                result = requestGetMapAggregation(context, buildUrl(GET_MAP_AGGREGATION_PATH, context), callback);
            } else {
                // A cached value goes to the caller immediately with status 0, and the callback
                // must be non-null on this path.
                callback.onSuccess(0, response);
                result = requestGetMapAggregation(context, buildUrl(GET_MAP_AGGREGATION_PATH, context),null);
            }
        } else {
            result = requestGetMapAggregation(context, buildUrl(GET_MAP_AGGREGATION_PATH, context), callback);
        }
        return result;
    }

    /**
     * This helper is private, unlike requestGetAliasnameOption, so only getMapAggregation can send
     * this request.
     */
    private static RequestHandle requestGetMapAggregation(final Context context,String url, final ResponseCallback<PolymerizationOptionResponse> callback) {
        return request(context, url, null, PolymerizationOptionResponse.class, new ResponseCallback<PolymerizationOptionResponse>() {
            @Override
            public void onSuccess(int statusCode, PolymerizationOptionResponse response) {
                if (response.isSuccess()) {
                    PolymerizationOptionEntity option = response.getData();
                    // The cache is written only for a successful reply whose result is between 0
                    // and 2. Other values are still forwarded to the caller.
                    if (option.getResult() >= 0 && option.getResult() <= 2) {
                        PreferenceUtils.setPolymerizationOptionResponse(context, response);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(statusCode, response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (callback != null) {
                    callback.onFailure(statusCode, error);
                }
            }
        }, true);
    }

    /**
     * The private constructor, together with the final class, prevents instances. All members are
     * used statically.
     */
    private SettingApi() {

    }
}
