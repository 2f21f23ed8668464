/*
 * Sends a list of GPS points to the geocoding action. geoCode builds the URL and delegates to
 * requestGeoCode and discards the returned handle. requestGeoCode serialises the list to JSON
 * under "lnglats" and issues the request. If serialisation throws or yields an empty string, it
 * returns null without sending anything and without calling the callback.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.GeoInfoListResponse;
import com.bratavik.android.truck.superfleet.net.entity.GpsEntity;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MapRequestHelper extends RequestHelper {

    static final String MAP_PREFIX = "truck.map.";

    /**
     * Written out in full, but it equals MAP_PREFIX + "geoCode".
     */
    static final String GEO_CODE_ACTION = "truck.map.geoCode";

    private static final String LOG_TAG = "MapRequestHelper";

    private MapRequestHelper() {
    }

    public static void geoCode(Context context, List<GpsEntity> gps,
            ResponseCallback<GeoInfoListResponse> callback) {
        String url = buildUrl(GEO_CODE_ACTION, context);
        requestGeoCode(context, gps, callback, url);
    }

    /**
     * Package-visible and takes a ready URL, so the same parameters can be sent to another
     * address.
     */
    static RequestHandle requestGeoCode(Context context, List<GpsEntity> gps,
            ResponseCallback<GeoInfoListResponse> callback, String url) {
        String gpsStr;
        try {
            gpsStr = JsonParser2.toJson(gps);
        } catch (IOException e) {
            // The exception is only logged; the caller sees null and its callback never runs.
            TruckLogger.logException(LOG_TAG, e);
            return null;
        }

        // A null or empty JSON string also aborts with null, again without a callback.
        if (TextUtils.isEmpty(gpsStr)) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lnglats", gpsStr);

        return request(context, url, params,
                GeoInfoListResponse.class, callback, true);
    }
}
