/*
 * Builds the two unsigned requests of demo sign-up. requestVerificationCode asks for a picture
 * code first. addDemoCustomer then sends that code's id with the code the user typed, along with
 * the nickname, the phone and an optional area. Both pass false as the last argument to request,
 * so no token goes out.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.SetAddressEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.entity.VerificationCodeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up of a demo customer, with its picture verification code.
 */
public final class CustomerRequest extends RequestHelper {
    /**
     * Method names that buildUrl turns into request URLs; the keys below name the parameters sent
     * with them.
     */
    static final String addDemoCustomerMethod = "truck.customer.addDemoCustomer";
    static final String verificationCodeMethod = "truck.customer.getVerificationCode";
    static final String nicknameKey = "nickname";
    static final String codeIdKey = "codeid";
    static final String verifyCodeKey = "verifycode";
    static final String provinceIdKey = "province_id";
    static final String cityIdKey = "city_id";
    static final String districtIdKey = "district_id";

    /**
     * Only static request methods, so no instances.
     */
    private CustomerRequest() {
    }

    /**
     * Not signed in yet, so no token is sent. Codes 1021 and 1022 mean the verification code
     * expired or was wrong.
     */
    public static RequestHandle addDemoCustomer(Context context, String nickname, String phone,
            String verificationCodeId, String verificationCode, SetAddressEntity area,
            ResponseCallback<SimpleResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(nicknameKey, nickname);
        // phoneKey is not declared here; it is inherited through RequestHelper and shared with
        // other request classes such as DriverRequest.
        parameters.put(phoneKey, phone);
        // codeid identifies which picture the typed verifycode answers, so both values should come
        // from the same requestVerificationCode call.
        parameters.put(codeIdKey, verificationCodeId);
        parameters.put(verifyCodeKey, verificationCode);
        // The area is optional; with a null area, no province, city or district keys are sent at
        // all, rather than empty values.
        if (area != null) {
            parameters.put(provinceIdKey, area.getProvinceCode());
            parameters.put(cityIdKey, area.getCityCode());
            parameters.put(districtIdKey, area.getDistrictCode());
        }
        String requestUrl = buildUrl(addDemoCustomerMethod, context);
        return request(context, requestUrl, parameters, SimpleResponse.class, callback, false);
    }

    /**
     * Sends no parameters; the id in its reply is what addDemoCustomer later passes as
     * verificationCodeId.
     */
    public static RequestHandle requestVerificationCode(Context context,
            ResponseCallback<VerificationCodeResponse> callback) {
        Map<String, String> parameters = new HashMap<>();
        String requestUrl = buildUrl(verificationCodeMethod, context);
        return request(context, requestUrl, parameters, VerificationCodeResponse.class, callback, false);
    }
}
