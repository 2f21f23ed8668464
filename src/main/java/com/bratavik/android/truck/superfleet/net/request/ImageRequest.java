/*
 * Builds the two server calls that fetch images the server configures for the app: each takes a
 * type number, sends it under the shared type key to its own method URL and hands the parsed reply
 * to the caller's callback, returning the handle of the queued request.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.AdvertisementResponse;
import com.bratavik.android.truck.superfleet.net.entity.CustomImageResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Images the server configures for the app: splash and banner images, and advertisements.
 */
public final class ImageRequest extends RequestHelper {
    /**
     * Method names passed to buildUrl; each request method uses exactly one of them to pick its
     * URL.
     */
    static final String appImageMethod = "truck.image.getAppImage";
    static final String advertisementMethod = "truck.image.getAdvertisement";

    /**
     * Only static request methods, so no instances.
     */
    private ImageRequest() {
    }

    /**
     * type is an AppImageResource.ResourceGroup type.
     */
    public static RequestHandle loadAppImage(Context context, int type,
            ResponseCallback<CustomImageResponse> callback) {
        // A new map per call, so two requests in flight never share parameter state.
        Map<String, String> parameters = new HashMap<>();
        // The int goes as its decimal text, e.g. type 3 is sent as "3".
        parameters.put(typeKey, String.valueOf(type));
        String requestUrl = buildUrl(appImageMethod, context);
        return request(context, requestUrl, parameters, CustomImageResponse.class, callback, true);
    }

    /**
     * type is an AdvertisementImageByType.ImageGroup type.
     */
    public static RequestHandle loadAdvertisements(Context context, int type,
            ResponseCallback<AdvertisementResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(typeKey, String.valueOf(type));
        String requestUrl = buildUrl(advertisementMethod, context);
        return request(context, requestUrl, parameters, AdvertisementResponse.class, callback, true);
    }
}
