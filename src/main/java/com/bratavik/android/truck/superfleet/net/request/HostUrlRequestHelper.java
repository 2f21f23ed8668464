/*
 * Refreshes the app's saved host URLs from a fixed host-configuration endpoint, but only when
 * RefreshTimeUtil.needsRefresh reports that HOST_UPDATE_INTERVAL_MS has passed. updateHostUrls
 * starts the fetch through requestHostUrls. It saves the result with PreferenceUtils only when the
 * response succeeds and both the HTTP and HTTPS host URLs are non-empty. The refresh time is
 * marked on success, on a rejected response and on failure alike, so nothing is retried until the
 * interval passes again. The query carries the saved login's user name and org code, a fixed
 * version and platform, and an environment code.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.HostUrlEntity;
import com.bratavik.android.truck.superfleet.net.entity.HostUrlResponse;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.LoginUserEntity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;

import java.util.HashMap;
import java.util.Map;

public class HostUrlRequestHelper extends RequestHelper {

    /**
     * 10 × 60000 = 600000 ms.
     */
    static final long HOST_UPDATE_INTERVAL_MS = 10 * DateUtils.MINUTE_IN_MILLIS;

    private static final String APP_NAME = "truckmanager";
    private static final String PLATFORM_NAME = "android";
    private static final String APP_TYPE = "app";

    private static final String VERSION_KEY = "v";
    private static final String PLATFORM_KEY = "p";

    private static final String USER_KEY = "u";

    private static final String ORG_CODE_KEY = "orgcode";
    private static final String ENV_KEY = "env";
    /**
     * Codes sent under "env"; getEnvCode chooses among these three.
     */
    private static final int ENV_DEFAULT = 1;
    private static final int ENV_DEMO = 2;
    private static final int ENV_PRODUCT = 3;

    public static void updateHostUrls(Context context) {
        if (RefreshTimeUtil.needsRefresh(context, RefreshTimeUtil.RefreshType.MANGE_UPDATE_HOST, HOST_UPDATE_INTERVAL_MS)) {
            requestHostUrls(context, new ResponseCallback<HostUrlResponse>() {
                @Override
                public void onSuccess(int statusCode,
                        HostUrlResponse data) {
                    // If the response is not successful or either URL is empty, the stored URLs
                    // stay unchanged, but the refresh is still marked below.
                    if (data.isSuccess()) {
                        HostUrlEntity urls = data.getData();
                        if (urls != null && !TextUtils.isEmpty(urls.getHttpHostUrl())
                                && !TextUtils.isEmpty(urls.getHttpsHostUrl())) {
                            PreferenceUtils.setHostUrl(context, urls);
                        }
                    }
                    // Marked whether or not anything was saved, which holds off the next attempt
                    // for the full interval.
                    RefreshTimeUtil.markRefreshed(context, RefreshTimeUtil.RefreshType.MANGE_UPDATE_HOST);
                }

                @Override
                public void onFailure(int statusCode, Throwable e) {
                    // A failed request is also marked, so the next attempt waits the full interval
                    // too.
                    RefreshTimeUtil.markRefreshed(context, RefreshTimeUtil.RefreshType.MANGE_UPDATE_HOST);
                }

            });
        }
    }

    protected static RequestHandle requestHostUrls(Context context,
            ResponseCallback<HostUrlResponse> callback) {
        // Empty strings are sent when no login is saved or the login has no user entity.
        String userName = "";
        String orgCode = "";
        LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(context);
        if (loginDataEntity != null) {
            LoginUserEntity userEntity = loginDataEntity.getUserEntity();
            if (userEntity != null) {
                userName = userEntity.getUserName();
                orgCode = userEntity.getOrgCode();
            }
        }

        Map<String, String> params = new HashMap<>();
        // The version value is a fixed literal.
        params.put(VERSION_KEY, "V2.6.0");
        params.put(PLATFORM_KEY, PLATFORM_NAME);
        params.put(USER_KEY, userName);
        params.put(ORG_CODE_KEY, orgCode);
        params.put(ENV_KEY, String.valueOf(getEnvCode()));
        // Uses a fixed host rather than buildUrl, so the request does not depend on the host URLs
        // it is about to replace; APP_TYPE and APP_NAME are added through buildUrlWithParam.
        String url = buildUrlWithParam("https://hostcenter.example/config", APP_TYPE, APP_NAME);
        return request(context, url, params, HostUrlResponse.class, callback, false);
    }

    // The build environment is fixed to "product"
    private static int getEnvCode() {
        // Because the switch is on a constant, only the "product" case can match, and the method
        // returns ENV_PRODUCT, 3.
        int envCode = ENV_DEFAULT;
        switch ("product") {
            case "env_test":
                envCode = ENV_DEFAULT;
                break;

            case "demo":
                envCode = ENV_DEMO;
                break;

            case "product":
                envCode = ENV_PRODUCT;
                break;
        }
        return envCode;
    }
}
