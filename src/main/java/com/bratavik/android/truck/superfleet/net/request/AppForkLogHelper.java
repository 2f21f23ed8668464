/*
 * Reports one downloaded web resource to the server: the resource uri goes as the only parameter
 * of a request whose url is built from a method name.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug reports of test builds.
 */
public final class AppForkLogHelper extends RequestHelper {
    static final String resourceDownloadMethod = "truck.log.resourceDownload";
    static final String uriKey = "uri";

    private AppForkLogHelper() {
    }

    /**
     * Reports that a cached web resource was downloaded.
     */
    public static RequestHandle requestResourceDownload(Context context, String uri,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(uriKey, uri);
        String requestUrl = buildUrl(resourceDownloadMethod, context);
        // The final true sends the user token; the token-less logins in AuthRequest pass false
        // instead.
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }
}
