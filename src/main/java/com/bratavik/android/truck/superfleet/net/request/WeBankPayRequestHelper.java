/*
 * Builds the two server calls of paying an ETC order with a loan: first fetching, for a time
 * stamp, the values the pay password is encrypted with, then sending the payment with the
 * prepayment number, a time stamp and the pay parameters turned into JSON. Each returns the handle
 * of the queued request and reports through the caller's callback.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayRequestParamEntity;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankPayResponse;
import com.bratavik.android.truck.superfleet.net.entity.etc.WeBankSecurityResponse;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;

import java.util.HashMap;
import java.util.Map;

/**
 * Paying an ETC order with a WeBank loan.
 */
public final class WeBankPayRequestHelper extends RequestHelper {
    static final String securityInfoMethod = "truck.webank.getSecurityInfo";
    static final String payMethod = "truck.webank.pay";
    /**
     * Both calls send their time stamp under this key as the decimal text of the long, e.g. 1500
     * goes as "1500".
     */
    static final String timestampKey = "timestamp";
    static final String prepaidNoKey = "prepaidno";
    static final String payParamsKey = "params";

    /**
     * Only static request methods, so no instances.
     */
    private WeBankPayRequestHelper() {
    }

    /**
     * The public key, divisor and time stamp that the pay password is encrypted with.
     */
    public static RequestHandle requestSecurityInfo(Context context, long timestamp,
            ResponseCallback<WeBankSecurityResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(timestampKey, String.valueOf(timestamp));
        String requestUrl = buildUrl(securityInfoMethod, context);
        return request(context, requestUrl, parameters, WeBankSecurityResponse.class, callback, true);
    }

    /**
     * The pay parameters go as one JSON field.
     */
    public static RequestHandle requestPay(Context context, String prePaymentId, long timestamp,
            WeBankPayRequestParamEntity params, ResponseCallback<WeBankPayResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        // The prepayment id is passed through as given, without checks.
        parameters.put(prepaidNoKey, prePaymentId);
        parameters.put(timestampKey, String.valueOf(timestamp));
        parameters.put(payParamsKey, JsonParser2.toJsonOrNull(params));
        String requestUrl = buildUrl(payMethod, context);
        return request(context, requestUrl, parameters, WeBankPayResponse.class, callback, true);
    }
}
