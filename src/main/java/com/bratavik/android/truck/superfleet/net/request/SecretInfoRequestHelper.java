/*
 * Fetches app configuration from two actions: the home app configuration for a given level, and
 * the configuration of a single app by its code. Each public method resolves its action with
 * buildUrl and delegates to a package-visible request* method that takes a ready URL and returns
 * the RequestHandle. The public methods discard that handle. Each request sends a single
 * parameter.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.HomeAppConfigResponse;
import com.bratavik.android.truck.superfleet.net.entity.SingleAppConfigResponse;

import java.util.HashMap;
import java.util.Map;

public class SecretInfoRequestHelper extends RequestHelper {

    /**
     * Public, unlike the by-app-code action, and written out in full rather than built from
     * SECRET_INFO_PREFIX.
     */
    public static final String GET_APP_ORDER_ACTION = "truck.secretinfo.getAppOrder";

    private static final String SECRET_INFO_PREFIX = "truck.secretinfo.";

    private static final String GET_BY_APP_CODE_ACTION = SECRET_INFO_PREFIX + "getByAppCode";

    /**
     * Public request codes paired with the two requests of this class.
     */
    public static final int APP_ORDER_REQUEST_CODE = 1041;

    public static final int SINGLE_APP_CONFIG_REQUEST_CODE = 1042;

    private static final String APP_LEVEL_KEY = "applevel";

    private static final String APP_CODE_KEY = "appCode";


    /**
     * Returns nothing, so callers cannot cancel this request through a handle.
     */
    public static void getHomeAppConfig(Context context, String level,
            ResponseCallback<HomeAppConfigResponse> callback) {
        String url = buildUrl(GET_APP_ORDER_ACTION, context);
        requestHomeAppConfig(context, level, callback, url);
    }

    static RequestHandle requestHomeAppConfig(Context context, String level,
            ResponseCallback<HomeAppConfigResponse> callback, String url) {
        Map<String, String> params = new HashMap<>();
        // The level string is sent as given under "applevel".
        params.put(APP_LEVEL_KEY, level);

        return request(context, url,
                params, HomeAppConfigResponse.class, callback, true);
    }

    /**
     * Returns nothing, so callers cannot cancel this request through a handle.
     */
    public static void getSingleAppConfig(Context context, String appCode,
            ResponseCallback<SingleAppConfigResponse> callback) {
        String url = buildUrl(GET_BY_APP_CODE_ACTION, context);
        requestSingleAppConfig(context, appCode, callback, url);
    }

    static RequestHandle requestSingleAppConfig(Context context, String appCode,
            ResponseCallback<SingleAppConfigResponse> callback, String url) {
        Map<String, String> params = new HashMap<>();
        // The app code is sent as given under "appCode".
        params.put(APP_CODE_KEY, appCode);

        return request(context, url,
                params, SingleAppConfigResponse.class, callback, true);
    }
}
