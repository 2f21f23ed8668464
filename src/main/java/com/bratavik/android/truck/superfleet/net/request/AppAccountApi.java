/*
 * Builds the parameters for two truck subscription calls under the "truck.appaccount." prefix and
 * passes each one to the inherited request helper, which returns the request handle. One call
 * sends a fixed subscribe-all flag. The other sends two caller-supplied truck-id strings, one
 * listing trucks to subscribe and one listing trucks to unsubscribe, so both changes travel in a
 * single request.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.SubscribeAllTruckResponse;
import com.bratavik.android.truck.superfleet.net.entity.TruckSubscribeResultResponse;

import java.util.HashMap;
import java.util.Map;

public class AppAccountApi extends RequestHelper {

    private static final String PATH_PREFIX = "truck.appaccount.";

    /**
     * Package-private, unlike the key constants, so other request classes in this package can
     * reference the endpoint path.
     */
    static final String SUBSCRIBE_ALL_TRUCK_PATH = PATH_PREFIX + "subscribeAllTruck";

    static final String SUBSCRIBE_AND_UNSUBSCRIBE_PATH = PATH_PREFIX + "subscribeAndUnSubscribe";

    //定义参数
    private static final String ISSUBSCRIBE_KEY = "issubscribe";//取值1
    private static final String SUBSCRIBE_TRUCK_IDS_KEY = "subscribetruckids";
    private static final String UNSUBSCRIBE_TRUCK_IDS_KEY = "unsubscribetruckids";
    /**
     * Sent as the issubscribe value. String.valueOf turns it into "1", and that value is the only
     * one this class ever sends.
     */
    private static final int SUBSCRIBE_ALL_FLAG = 1;

    public static RequestHandle subscribeAllTruck(Context context, ResponseCallback<SubscribeAllTruckResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(ISSUBSCRIBE_KEY, String.valueOf(SUBSCRIBE_ALL_FLAG));
        return request(context, buildUrl(SUBSCRIBE_ALL_TRUCK_PATH,context), params, SubscribeAllTruckResponse.class, callback, true);
    }

    /**
     * Both id strings go into the map unchanged, with no splitting or validation. A null argument
     * is stored as a null map value, because HashMap permits null values.
     */
    public static RequestHandle subscribeAndUnSubscribe(Context context, String subscribeTruckIds, String unsubscribeTruckIds, ResponseCallback<TruckSubscribeResultResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put(SUBSCRIBE_TRUCK_IDS_KEY, subscribeTruckIds);
        params.put(UNSUBSCRIBE_TRUCK_IDS_KEY, unsubscribeTruckIds);
        return request(context, buildUrl(SUBSCRIBE_AND_UNSUBSCRIBE_PATH,context), params, TruckSubscribeResultResponse.class, callback, true);
    }
}
