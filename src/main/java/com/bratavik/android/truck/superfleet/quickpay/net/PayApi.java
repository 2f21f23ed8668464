/*
 * Builds the cashdesk service calls. Each public method fills a header map, a parameter map and a
 * URL, then hands them to one of three private helpers, which create a fresh RequestSender bound
 * to the expected BaseResponse subclass. The helpers return that sender's RequestHandle and
 * deliver the parsed result to the given ResultListener, so no state is kept between calls.
 * Transaction calls derive their URL from BASE_URL through buildUrl and carry the Authorization
 * and AppToken headers. The code and picture calls use fixed URLs and send no such headers.
 */
package com.bratavik.android.truck.superfleet.quickpay.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AccessTokenResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AliPayResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.AuthVerifyResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.BaseResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.PayTypeResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.ShortMsgVerificationCodeResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.TransStatusResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.VerificationCodePicResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.WXPrepayResponse;
import com.bratavik.android.truck.superfleet.quickpay.net.request.ResultListener;
import com.bratavik.android.truck.superfleet.quickpay.net.request.RequestSender;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PayApi {

    /**
     * Sent in place of a body when the parameter map is null or empty, so every JSON request still
     * carries a valid object.
     */
    private static final String EMPTY_JSON = "{}";

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_APP_TOKEN = "AppToken";

    private static final String PARAM_HAS_WX_APP = "hasWxApp";

    private static final String PARAM_PAY_CHANNEL = "payChannel";
    private static final String PARAM_APP_TOKEN = "appToken";
    private static final String PARAM_AMOUNT = "amount";
    private static final String PARAM_SOURCE_IP = "sourceIP";

    /**
     * Root of every URL made by buildUrl; the fixed auth URLs below share this prefix but are
     * spelled out in full.
     */
    private static final String BASE_URL = "https://api-pay.example/cashdesk-sdk/v0";
    private static final String PIC_AUTH_URL = "https://api-pay.example/cashdesk-sdk/v0/auth/picAuth";
    private static final String AUTH_CODE_URL = "https://api-pay.example/cashdesk-sdk/v0/auth/authCode";
    private static final String AUTH_CODE_VERIFY_URL = "https://api-pay.example/cashdesk-sdk/v0/auth/authCode";

    private static final String PARAM_REQUEST_ID = "requestID";
    private static final String PARAM_AUTH_CODE = "authCode";
    private static final String PARAM_PHONE = "phone";
    private static final String PARAM_PIC_AUTH = "PicAuth";
    private static final String PATH_SEPARATOR = "/";
    /**
     * Joins the picture request ID and the typed picture code in the PicAuth header, e.g. "r1" and
     * "ab12" give "r1:ab12".
     */
    private static final String PIC_AUTH_SEPARATOR = ":";
    private static final String PATH_TRANS = "trans";
    private static final String PATH_ALIPAY_UNIONPAY = "alipay/unionpay";
    private static final String PATH_WXPAY_PREPAY = "wxpay/prepay";
    private static final String PATH_AUTH = "auth";
    private static final String PATH_G7_TOKEN = "g7Token";
    public static final int ERROR_CODE_FORBIDDEN = 403023001;
    public static final int ERROR_CODE_INVALID_PARAM = 400013002;

    private PayApi() {
    }

    /**
     * 获取验证码接口
     */
    public static RequestHandle requestShortMsgCode(Context context,
                                                    String phone,
                                                    String picRequestId,
                                                    String picAuth,
                                                    ResultListener<ShortMsgVerificationCodeResponse> callback) {
        // The body holds only the phone; the picture check, when present, travels as a header
        // instead.
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_PHONE, phone);
        // Stays null unless a picture code was given, so a call without picAuth sends no extra
        // header at all.
        Map<String, String> headers = null;

        // TextUtils.isEmpty treats null and "" alike, so both skip the PicAuth header.
        if (!TextUtils.isEmpty(picAuth)) {
            headers = new HashMap<>();
            headers.put(PARAM_PIC_AUTH, picRequestId + PIC_AUTH_SEPARATOR + picAuth);
        }

        return postJson(context,
                AUTH_CODE_URL,
                headers,
                params,
                ShortMsgVerificationCodeResponse.class,
                callback);
    }

    /**
     * 图形验证码接口
     */
    public static RequestHandle requestPicVerificationCode(Context context,
                                                           String requestId,
                                                           ResultListener<VerificationCodePicResponse> listener) {

        Map<String, Object> body = new HashMap<>();
        // The body holds only the caller's request ID, and no headers are set. requestShortMsgCode
        // later pairs a picRequestId with the typed code in its PicAuth header.
        body.put(PARAM_REQUEST_ID, requestId);
        return postJson(context, PIC_AUTH_URL, null, body, VerificationCodePicResponse.class, listener);
    }

    /**
     * 验证码校验接口
     */
    public static RequestHandle verifyAuthCode(Context context,
                                               String phone, String authCode,
                                               ResultListener<AuthVerifyResponse> callback) {
        // Both the code and the phone go in the JSON body, and no auth headers are set.
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AUTH_CODE, authCode);
        params.put(PARAM_PHONE, phone);

        return getWithJsonBody(context,
                AUTH_CODE_VERIFY_URL,
                null,
                params,
                AuthVerifyResponse.class,
                callback);
    }

    /**
     * 请求支付渠道列表
     */
    public static RequestHandle fetchPayTypes(Context context,
                                              String transId,
                                              String appToken,
                                              String authorization,
                                              boolean hasWxApp,
                                              ResultListener<PayTypeResponse> listener) {

        // Both header values are put as given, null included, since HashMap accepts null values.
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTHORIZATION, authorization);
        headers.put(HEADER_APP_TOKEN, appToken);

        Map<String, String> params = new HashMap<>();
        // The boolean travels in the query string as the text "true" or "false".
        params.put(PARAM_HAS_WX_APP, String.valueOf(hasWxApp));
        // Example: transId "T1" gives BASE_URL + "/trans/T1/payChannel?hasWxApp=true". An empty or
        // null transId drops its segment and yields BASE_URL + "/trans/payChannel".
        return getWithQuery(context, buildUrl(PATH_TRANS, transId, PARAM_PAY_CHANNEL), headers,
                params, PayTypeResponse.class, listener);
    }

    /**
     * 支付宝下单接口
     */
    public static RequestHandle createAliPayOrder(Context context,
                                                  String transId,
                                                  String appToken,
                                                  String authorization,
                                                  long amountInCents,
                                                  String sourceIP,
                                                  ResultListener<AliPayResponse> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTHORIZATION, authorization);
        headers.put(HEADER_APP_TOKEN, appToken);

        Map<String, Object> params = new HashMap<>();
        // The amount is put into the body as a long in cents, e.g. 1250 for 12.50 yuan, together
        // with the caller's source IP.
        params.put(PARAM_AMOUNT, amountInCents);
        params.put(PARAM_SOURCE_IP, sourceIP);

        // Example: transId "T1" posts to BASE_URL + "/trans/T1/alipay/unionpay".
        return postJson(context, buildUrl(PATH_TRANS, transId, PATH_ALIPAY_UNIONPAY),
                headers,
                params,
                AliPayResponse.class,
                listener);
    }

    /**
     * 微信下单接口
     */
    public static RequestHandle createWxPrepayOrder(Context context,
                                                    String transId,
                                                    String authorization,
                                                    String appToken,
                                                    long amountInCents,
                                                    String sourceIP,
                                                    ResultListener<WXPrepayResponse> listener) {
        // This method takes authorization before appToken, the reverse of createAliPayOrder.
        // Positional callers must follow each method's own order, or the two header values swap.
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTHORIZATION, authorization);
        headers.put(HEADER_APP_TOKEN, appToken);

        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_AMOUNT, amountInCents);
        params.put(PARAM_SOURCE_IP, sourceIP);

        // Example: transId "T1" targets BASE_URL + "/trans/T1/wxpay/prepay". The body matches the
        // Alipay order: the amount in cents and the source IP.
        return postJson(context, buildUrl(PATH_TRANS, transId, PATH_WXPAY_PREPAY),
                headers,
                params,
                WXPrepayResponse.class,
                listener);
    }

    /**
     * 获取交易状态接口
     */
    public static RequestHandle fetchTransStatus(Context context,
                                                 String transId,
                                                 String authorization,
                                                 String appToken,
                                                 ResultListener<TransStatusResponse> listener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_AUTHORIZATION, authorization);
        headers.put(HEADER_APP_TOKEN, appToken);
        // The null third segment yields BASE_URL + "/trans/" + transId, and the null body becomes
        // "{}" through toJsonBody.
        return getWithJsonBody(context, buildUrl(PATH_TRANS, transId, null), headers, null, TransStatusResponse.class, listener);
    }

    /**
     * 获取access token
     */
    public static RequestHandle fetchAccessToken(Context context,
                                                 String appToken,
                                                 ResultListener<AccessTokenResponse> listener) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_APP_TOKEN, appToken);
        // buildUrl skips the empty middle segment, giving BASE_URL + "/auth/g7Token". Only the
        // appToken is sent, in the body, with no headers.
        return postJson(context,
                buildUrl(PATH_AUTH, "", PATH_G7_TOKEN),
                null,
                params,
                AccessTokenResponse.class,
                listener);
    }

    /**
     * Serves the code, picture, order and token calls. A new RequestSender per call means headers
     * set here never carry over to another request.
     */
    private static <T extends BaseResponse> RequestHandle postJson(Context context,
                                                                   String url,
                                                                   Map<String, String> headers,
                                                                   Map<String, Object> requestBody,
                                                                   Class<T> clz,
                                                                   ResultListener<T> listener) {
        RequestSender<T> sender = new RequestSender<>(clz);
        sender.setHeaders(headers);
        // A null or empty requestBody is sent as "{}".
        return sender.putJson(context, url, toJsonBody(requestBody), listener);
    }

    /**
     * Serves verifyAuthCode and fetchTransStatus. It builds a fresh sender with the given headers
     * and sends the JSON form of requestBody.
     */
    private static <T extends BaseResponse> RequestHandle getWithJsonBody(Context context,
                                                                          String url,
                                                                          Map<String, String> headers,
                                                                          Map<String, Object> requestBody,
                                                                          Class<T> clz,
                                                                          ResultListener<T> listener) {
        RequestSender<T> sender = new RequestSender<>(clz);
        sender.setHeaders(headers);
        return sender.postJson(context, url, toJsonBody(requestBody), listener);
    }

    /**
     * A null or empty map gives the literal "{}" without calling JsonParser2, so calls with no
     * fields still send an object.
     */
    private static String toJsonBody(Map<String, Object> params) {
        return (params == null || params.isEmpty()) ? EMPTY_JSON : JsonParser2.toJsonOrNull(params);
    }

    /**
     * Only fetchPayTypes uses this helper; its values go into the URL rather than a body.
     */
    private static <T extends BaseResponse> RequestHandle getWithQuery(Context context,
                                                                       String url,
                                                                       Map<String, String> headers,
                                                                       Map<String, String> params,
                                                                       Class<T> clz,
                                                                       ResultListener<T> listener) {
        RequestSender<T> sender = new RequestSender<>(clz);
        sender.setHeaders(headers);
        return sender.get(context, appendQuery(url, params), listener);
    }

    /**
     * Returns url untouched when it is empty or there is nothing to add. Otherwise Uri.Builder
     * appends each pair with its key and value encoded. HashMap iteration sets the order of
     * several parameters, so that order is not fixed.
     */
    private static String appendQuery(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url) || (params == null || params.isEmpty())) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Skips null entries and keeps going, so one bad entry does not drop the rest.
            if (entry == null) {
                continue;
            }
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Joins BASE_URL and each non-empty part with "/", in argument order. Null or empty parts are
     * dropped rather than producing "//". Example: ("trans", "T1", null) gives BASE_URL +
     * "/trans/T1".
     */
    private static String buildUrl(String pathPart1,
                                   String pathPart2,
                                   String pathPart3) {
        List<String> paths = new ArrayList<>();
        paths.add(BASE_URL);

        if (!TextUtils.isEmpty(pathPart1)) {
            paths.add(pathPart1);
        }

        if (!TextUtils.isEmpty(pathPart2)) {
            paths.add(pathPart2);
        }

        if (!TextUtils.isEmpty(pathPart3)) {
            paths.add(pathPart3);
        }

        return paths.isEmpty() ? BASE_URL : TextUtils.join(PATH_SEPARATOR, paths.toArray(new String[paths.size()]));
    }
}
