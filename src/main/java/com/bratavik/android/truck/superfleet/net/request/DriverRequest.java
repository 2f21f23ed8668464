/*
 * Sends the driver list, save and delete calls. Each method fills a fresh parameter map, builds
 * the URL from its method name with buildUrl, and hands both to request together with the reply
 * class. Every method passes true as the last argument, so all three calls go out with the user
 * token. typeKey, driverIdKey and phoneKey are inherited through RequestHelper.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.CardAddedDriverResponse;
import com.bratavik.android.truck.superfleet.net.entity.SaveDriverResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Drivers of the fleet: list, save and delete.
 */
public final class DriverRequest extends RequestHelper {
    static final String driverListMethod = "truck.driver.driverList";
    static final String saveDriverMethod = "truck.driver.saveDriver";
    static final String deleteDriverMethod = "truck.driver.deleteDriver";
    static final String nameKey = "name";
    static final String rfidKey = "rfid";

    /**
     * Only static request methods, so no instances.
     */
    private DriverRequest() {
    }

    /**
     * type 0 lists every driver, 1 only those added by card.
     */
    public static RequestHandle getDriverList(Context context, int type,
            ResponseCallback<CardAddedDriverResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        // The int goes out as decimal text, so type 1 becomes "1"; values other than 0 and 1 pass
        // through unchecked.
        parameters.put(typeKey, String.valueOf(type));
        String requestUrl = buildUrl(driverListMethod, context);
        return request(context, requestUrl, parameters, CardAddedDriverResponse.class, callback, true);
    }

    /**
     * An empty driverId adds a driver; otherwise the driver is updated.
     */
    public static RequestHandle saveDriver(Context context, String driverId, String name, String phone,
            String rfid, ResponseCallback<SaveDriverResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        // Sent even when empty, because the empty value is what marks the call as an add rather
        // than an update.
        parameters.put(driverIdKey, driverId);
        parameters.put(nameKey, name);
        parameters.put(phoneKey, phone);
        parameters.put(rfidKey, rfid);
        String requestUrl = buildUrl(saveDriverMethod, context);
        return request(context, requestUrl, parameters, SaveDriverResponse.class, callback, true);
    }

    /**
     * The reply only carries a success flag, which is read through SimpleResponse.
     */
    public static RequestHandle deleteDriver(Context context, String driverId,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(driverIdKey, driverId);
        String requestUrl = buildUrl(deleteDriverMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }
}
