/*
 * Wraps the three server calls of the phone-binding flow: asking whether the account already has a
 * phone, asking for an SMS code for a phone and login account, and confirming the binding with the
 * typed code and the code pair from the previous reply. Each call builds a fresh parameter map,
 * resolves its own method URL and returns the handle of the queued request.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.BindPhoneSmsResponse;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Binding a mobile phone to the account.
 */
public final class UserRequest extends RequestHelper {
    static final String isBindMobileMethod = "truck.user.isBindMobile";
    static final String getBindMobileRandnumMethod = "truck.user.getBindMobileRandnum";
    static final String bindMobileMethod = "truck.user.bindMobile";
    /**
     * Key of the typed SMS code; the phone, user name and auth-code keys are inherited from
     * RequestHelper.
     */
    static final String mobileRandnumKey = "mobilerandnum";

    /**
     * Only static request methods, so no instances.
     */
    private UserRequest() {
    }

    /**
     * The data's success flag says whether a phone is bound.
     */
    public static RequestHandle queryMobileBinding(Context context, ResponseCallback<SimpleResponse> callback) {
        // An empty map: the query names no phone or account of its own.
        Map<String, String> parameters = new HashMap<>();
        String requestUrl = buildUrl(isBindMobileMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }

    /**
     * Asks the server to send a code to phone for loginAccount; the authCode in the reply is what
     * bindMobile needs as checkCode.
     */
    public static RequestHandle requestMobileRandnum(Context context, String phone, String loginAccount,
            ResponseCallback<BindPhoneSmsResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(phoneKey, phone);
        parameters.put(usernameKey, loginAccount);
        String requestUrl = buildUrl(getBindMobileRandnumMethod, context);
        return request(context, requestUrl, parameters, BindPhoneSmsResponse.class, callback, true);
    }

    /**
     * mobileRandnum is the SMS code the user typed; checkCode is the authCode of the
     * requestMobileRandnum reply.
     */
    public static RequestHandle bindMobile(Context context, String mobileRandnum, String checkCode,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        // The typed code and the earlier reply's code travel side by side under separate keys.
        parameters.put(mobileRandnumKey, mobileRandnum);
        parameters.put(authCodeKey, checkCode);
        String requestUrl = buildUrl(bindMobileMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, true);
    }
}
