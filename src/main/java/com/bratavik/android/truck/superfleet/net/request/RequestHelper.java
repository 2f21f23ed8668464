/*
 * Builds and sends the app's HTTP API calls and hands parsed replies back on the main thread.
 * Subclasses fill a parameter map, get a URL from buildUrl and call request. request copies and
 * signs the map in buildParams, adds the user token when writeCache is true, and runs a
 * RequestTask. RequestTask posts through the shared CommandQueue singleton, reads the reply in
 * okCallback and parses it with Jackson into the response class. It then sends a Message to a
 * main-looper Handler, which calls the caller's ResponseCallback unless the requesting Context has
 * since been collected, destroyed or finished.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.Response;

import com.bratavik.android.common.CollectionUtils;
import com.bratavik.android.network.http.HttpCallback;
import com.bratavik.android.network.http.client.CommandQueue;
import com.bratavik.android.network.http.client.FormBodyBuilder;
import com.bratavik.android.network.http.client.RequestBodyFactory;
import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.network.http.client.StringBodyBuilder;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.BaseResponse;
import com.bratavik.android.truck.superfleet.quickpay.exception.NoDataException;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.utils.AnalyticsUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import de.greenrobot.event.EventBus;

/**
 * 请求网络工具类，处理网络请求基本功能：json解析，请求参数签名，请求相关参数设置.
 */
public abstract class RequestHelper {
    static final String platformAndroid = "android";
    static final String flagOn = "1";

    /**
     * Paging pair for list requests; the no-argument form starts at page 1 with 10 items, taken
     * from defaultPage and defaultPageSize.
     */
    public static class Page {
        public int pageSize;
        public int pageNo;

        public Page() {
            this(defaultPage, defaultPageSize);
        }

        public Page(final int _pageNo, final int _pageSize) {
            this.pageNo = _pageNo;
            this.pageSize = _pageSize;
        }
    }

    /**
     * Parameter names used as keys in the maps that subclasses pass to request, so each is sent as
     * a form field or query name exactly as written.
     */
    static final String userIdKey = "user_id";
    static final String channelIdKey = "channel_id";
    static final String tagKey = "tag";
    static final String deviceTypeKey = "device_type";
    static final String settingsKey = "settings";

    static final String typeKey = "type";
    static final String isDefaultKey = "is_default";

    static final String truckIdKey = "truckid";
    static final String queryAreaCodeKey = "queryAreaCode";

    static final String brandKey = "brand";
    static final String typeKeyAlt = "type";
    static final String typeIdKey = "typeid";

    static final String aliasNameKey = "aliasname";
    static final String carNumKey = "carnum";

    static final String bankAccountNoKey = "bankAcNo";
    static final String captchaKey = "captcha";

    static final String fromKey = "from";
    static final String toKey = "to";

    static final String trueNameKey = "truename";
    static final String telKey = "tel";
    static final String sexKey = "sex";
    static final String birthdayKey = "birthday";


    static final String pageNoKey = "pageNo";
    static final String pageSizeKey = "pageSize";

    static final String dateInKey = "datein";

    static final String ccKey = "cc";

    static final String aliasNameOptionKey = "aliasname_option";

    static final String versionNameKey = "version_name";
    static final String dateKey = "date";
    static final String versionCodeKey = "version_code";

    static final String vehicleNoKey = "vehicleno";
    static final String engineNoKey = "engineno";
    static final String authCodeKey = "authCode";
    static final String carLengthKey = "carlength";
    static final String carriageTypeKey = "carriagetype";
    static final String driverIdKey = "driverid";

    static final String startIdKey = "startid";
    static final String endIdKey = "endid";
    static final String maxIdKey = "maxid";
    static final String startTimeKey = "starttime";
    static final String limitKey = "limit";
    static final String usernameKey = "username";
    static final String passwordKey = "password";

    public static final int pageLimit = 100;

    static final String phoneKey = "phone";
    
    static final String lngLatsKey = "lnglats";

    static final String latKey = "lat";
    static final String lngKey = "lng";

    static final String startDateKey = "startDate";
    static final String endDateKey = "endDate";

    static final String notificationIdKey = "notification_id";

    protected static final String typeParamKey = "type";

    protected static final String minusOneStatus = "-1";

    protected static final String oneStatus = "1";

    protected static final String statusKey = "status";

    protected static final String minusOneFlag = "-1";

    protected static final String oneFlag = "1";

    public static final int defaultPageSize = 10;
    public static final int defaultPage = 1;
    /**
     * Reply code that makes onResponse post the reply's message as a TextValue on EventBus before
     * the success callback, on any endpoint except the announcement method.
     */
    public static final int announcementCode = 196;

    /**
     * Receives the outcome on the main thread, except the no-network failure, which execute calls
     * directly on the caller's thread; commandId is the HTTP status on success and one of the
     * error codes below on failure.
     */
    public interface ResponseCallback<T> {
        void onSuccess(int commandId, T response);

        void onFailure(int commandId, Throwable error);
    }

    /**
     * The same callback under its shorter name.
     */
    public interface Callback<T> extends ResponseCallback<T> {
    }

    protected RequestHelper() {
    }

    /**
     * Forwards to RequestTask.init, whose body is empty, so calling it changes no request setup;
     * initContext below behaves the same way.
     */
    public static void init() {
        RequestTask.init();
    }

    public static void initContext(Context context) {
        RequestTask.initContext(context);
    }

    /**
     * Same as requestWithFlags with useAppkey true, so the appkey field is always added.
     */
    protected static <T extends BaseResponse> RequestHandle request(
            Context context, String requestUrl, Map<String, String> parameters,
            Class<T> responseClass, ResponseCallback<T> callback,
            boolean writeCache) {
        return requestWithFlags(context, requestUrl, parameters, responseClass,
                callback, writeCache, true);
    }

    /**
     * Returns the handle from RequestTask.execute, which is null when offline and a callback is
     * set; writeCache here only decides whether buildParams adds the user token.
     */
    protected static <T extends BaseResponse> RequestHandle requestWithFlags(
            Context context, String requestUrl, Map<String, String> parameters,
            Class<T> responseClass, ResponseCallback<T> callback,
            boolean writeCache, boolean useAppkey) {
        Map<String, String> params = buildParams(context, parameters, writeCache,
                useAppkey);
        RequestTask<T> task = new RequestTask<T>(context, requestUrl, params,
                responseClass);
        task.setCallback(callback);
        return task.execute();
    }

    /**
     * Differs from requestWithFlags only in the task it builds: no headers, and
     * defaultTimeoutMillis (30 s) instead of connectTimeoutMillis (15 s).
     */
    @Deprecated
    protected static <T extends BaseResponse> RequestHandle requestLegacy(
            Context context, String requestUrl, Map<String, String> parameters,
            Class<T> responseClass, ResponseCallback<T> callback,
            boolean writeCache, boolean useAppkey) {
        Map<String, String> params = buildParams(context, parameters, writeCache,
                useAppkey);
        RequestTask<T> task = new RequestTask<T>(context, requestUrl, null, params, responseClass, defaultTimeoutMillis);
        task.setCallback(callback);
        return task.execute();
    }

    /**
     * Always returns a new map, so the caller's map is never modified; writeCache true goes
     * through buildSignedParams, which adds the token after signing.
     */
    private static Map<String, String> buildParams(Context context,
                                                   Map<String, String> parameters, boolean writeCache,
                                                   boolean useAppkey) {
        Map<String, String> params;
        if (writeCache) {
            params = buildSignedParams(parameters, context, useAppkey);
        } else {
            params = buildCommonParams(parameters, context, useAppkey);
        }
        return params;
    }

    /**
     * Uses the host that CommonUtils.getHostUrl returns for cachePolicy false.
     */
    protected static String buildUrl(String method, Context context) {
        return buildMethodUrl(method, context, false);
    }

    /**
     * Example: method truck.score.loginScore gives host + /app.php?method=truck.score.loginScore;
     * Uri.Builder percent-encodes the method value.
     */
    protected static String buildMethodUrl(String method, Context context,
                                            boolean cachePolicy) {
        String url = CommonUtils.getHostUrl(context, cachePolicy) + appPhpPath;
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter(methodParamName, method);
        return builder.build().toString();
    }

    /**
     * appendQueryParameter adds a pair and does not replace an existing parameter of the same
     * name, so both would appear in the URL.
     */
    protected static String buildUrlWithParam(String requestUrl, String name,
                                               String value) {
        Uri.Builder builder = Uri.parse(requestUrl).buildUpon();
        builder.appendQueryParameter(name, value);
        return builder.build().toString();
    }

    /**
     * 签名参数，并附带用户token
     */
    private static Map<String, String> buildSignedParams(
            Map<String, String> parameters, Context context, boolean useAppkey) {
        // The token is put after the code is computed, so the signature covers only the caller's
        // parameters; with null parameters the code is signParams(null) and the map holds only
        // code, the optional appkey and token.
        Map<String, String> params;
        if (parameters != null) {
            params = buildCommonParams(parameters, context, useAppkey);
        } else {
            params = new HashMap<String, String>();
            params.put(codeKey, CommonUtils.signParams(null, signSecret));
            if (useAppkey) {
                params.put(appKeyParam, appKeyValue);
            }
        }
        // Overwrites any token value the caller put in its own map.
        params.put(tokenKey,
                PreferenceUtils.getUserToken(context));
        return params;
    }

    private static Map<String, String> buildCommonParams(
            Map<String, String> parameters, Context context, boolean useAppkey) {
        // Copying keeps the caller's map unchanged even though code and appkey are added.
        Map<String, String> params = new HashMap<String, String>();
        if (parameters != null) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // Signed over the original parameters before code and appkey exist, e.g. {categoryid=5}
        // gives {categoryid=5, code=signParams({categoryid=5}), appkey=appKeyValue}; a caller key
        // named code is replaced here.
        params.put(codeKey, CommonUtils.signParams(parameters, signSecret));
        if (useAppkey) {
            params.put(appKeyParam, appKeyValue);
        }
        return params;
    }

    /**
     * Sends an empty map with writeCache true, so the request carries only code, appkey and token.
     */
    static <T extends BaseResponse> RequestHandle requestSimple(Context context,
                                                                 String method, Class<T> responseClass, ResponseCallback<T> callback) {
        return request(context, method, new HashMap<String, String>(),
                responseClass, callback, true);
    }


    protected static final String typeKeyProtected = "type";
    static final String oneFlagString = "1";
    static final String twoFlagString = "2";
    static final String threeFlagString = "3";

    /**
     * Codes passed as commandId to onFailure: 4004 from the execute methods when offline, 4005 for
     * I/O, 4006 for parse errors or empty data, 4007 for cancellation.
     */
    public static final int errorNoNetwork = 4004;
    public static final int errorCode4008 = 4008;
    public static final int errorParse = 4006;
    public static final int errorCanceled = 4007;
    public static final int errorIo = 4005;
    private static final String logTag = "RequestHelper";
    static final String codeKey = "code";
    public static final String tokenKey = "token";
    private static final String appPhpPath = "/app.php";

    /**
     * One request holding URL, parameters, response type and callback, which reports back through
     * its main-thread handler. Its constructor sets headers, timeout and retry count on the static
     * CommandQueue singleton rather than on this task.
     */
    public static class RequestTask<T extends BaseResponse> {
        /**
         * Message.what values; arg1 carries the commandId and obj the parsed response or the
         * Throwable.
         */
        private static final int whatSuccess = 1000;
        private static final int whatFailure = 1001;

        private static final int maxRetries = 3;

        private static CommandQueue requestQueue = CommandQueue.getInstance();

        /**
         * Bound to the main looper, so callbacks run on the UI thread whatever thread okCallback
         * ran on. It rechecks the context at delivery time because the screen may have closed
         * while the message was queued, and drops the result when no callback is set.
         */
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Context context = getContext();
                if (context == null) {
                    logAbortedCallback();
                    return;
                }
                if (RequestTask.this.callback == null) {
                    return;
                }
                switch (msg.what) {
                    case whatFailure:
                        int commandId = msg.arg1;
                        Throwable error = (Throwable) msg.obj;
                        RequestTask.this.callback.onFailure(commandId, error);
                        break;
                    case whatSuccess:
                        commandId = msg.arg1;
                        // Only postMessage with whatSuccess puts a parsed T in obj, so the
                        // unchecked cast holds.
                        T response = (T) msg.obj;
                        RequestTask.this.callback.onSuccess(commandId, response);
                        break;
                }
            }
        };

        private ResponseCallback<T> callback;

        /**
         * Weak so a pending request does not keep an Activity alive; getContext also treats a
         * destroyed or finishing activity as gone.
         */
        private WeakReference<Context> contextRef;

        private String url;
        private Class<T> responseClass;

        private Map<String, String> params;

        public RequestTask(Context context, String requestUrl,
                           Map<String, String> params, Class<T> responseClass) {
            this(context, requestUrl, null, params, responseClass,
                    connectTimeoutMillis);
        }


        public RequestTask(Context context, String requestUrl,
                           Map<String, String> headers, Map<String, String> params,
                           Class<T> responseClass) {
            this(context, requestUrl, headers, params, responseClass,
                    connectTimeoutMillis);
        }

        /**
         * headers may be null, as the shorter constructors pass; the timeout is in milliseconds.
         */
        public RequestTask(Context context, String requestUrl,
                           Map<String, String> headers, Map<String, String> params,
                           Class<T> responseClass, int timeoutMillis) {
            requestQueue.setHeaders(headers);
            this.contextRef = new WeakReference<>(context);
            this.url = requestUrl;
            this.params = params;
            this.responseClass = responseClass;
            requestQueue.setTimeout(timeoutMillis);
            requestQueue.setRetryCount(maxRetries);
        }

        public static void init() {
        }

        public static void initContext(Context context) {
        }

        public void setCallback(ResponseCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * The offline check runs only when a callback is set; without one the request is posted
         * regardless. When offline, onFailure runs synchronously with errorNoNetwork and an empty
         * Exception, and null is returned.
         */
        public RequestHandle execute() {
            TruckLogger.logDebug(logTag, "mRequestUrl=" + url + "&" + loggableParams());//dbg
            RequestHandle handle;
            if (!CommonUtils.isNetworkAvailable(getContext()) && callback != null) {
                Throwable error = new Exception();
                callback.onFailure(errorNoNetwork, error);
                handle = null;
            } else {
                RequestBody body = buildBody();
                handle = requestQueue.post(url,
                        body, okCallback);
            }
            return handle;
        }

        /**
         * Sends params as an application/x-www-form-urlencoded body; the cast relies on the
         * factory returning a FormBodyBuilder for that content type.
         */
        private RequestBody buildBody() {
            FormBodyBuilder builder = (FormBodyBuilder) RequestBodyFactory
                            .forContentType("application/x-www-form-urlencoded");
            builder.setParams(params);
            return builder.build();
        }

        /**
         * Posts content as a single part named formParamName with the given content type; params
         * are only logged here, not sent.
         */
        public RequestHandle executeForm(String content, String formParamName,
                                          String contentType) {
            TruckLogger.logDebug(logTag, "mRequestUrl=" + url + "&" + loggableParams());//dbg
            RequestHandle handle;
            if (!CommonUtils.isNetworkAvailable(getContext()) && callback != null) {
                Throwable error = new Exception();
                callback.onFailure(errorNoNetwork, error);
                handle = null;
            } else {
                RequestBody body = buildFormBody(content,
                        formParamName, contentType);
                handle = requestQueue.post(url,
                        body, okCallback);
            }
            return handle;
        }

        private RequestBody buildFormBody(String content,
                                  String formParamName, String contentType) {
            StringBodyBuilder builder = (StringBodyBuilder) RequestBodyFactory
                    .forPart(formParamName, contentType);
            builder.setContent(content);
            return builder.build();
        }

        /**
         * Same offline handling as execute, but params travel in the query string built by
         * buildUrl instead of in a body.
         */
        public RequestHandle executeGet() {
            TruckLogger.logDebug(logTag, "mRequestUrl=" + url + "&" + loggableParams());//dbg
            RequestHandle handle;
            if (!CommonUtils.isNetworkAvailable(getContext()) && callback != null) {
                Throwable error = new Exception();
                callback.onFailure(errorNoNetwork, error);
                handle = null;
            } else {
                String url = buildUrl();
                handle = requestQueue.get(url, okCallback);
            }
            return handle;
        }

        /**
         * Returns the URL unchanged when it is empty or there are no params; otherwise it appends
         * each entry in the map's iteration order, e.g. url&categoryid=5&code=...
         */
        public String buildUrl() {
            String url;
            if (TextUtils.isEmpty(this.url) || CollectionUtils.isEmpty(params)) {
                url = this.url;
            } else {
                Uri.Builder builder = Uri.parse(this.url).buildUpon();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                url = builder.build().toString();
            }
            return url;
        }


        /**
         * May run off the main thread, so it never calls the caller directly; every outcome goes
         * through postMessage to the handler.
         */
        private HttpCallback okCallback = new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                Context context = getContext();
                // Checked here to avoid queuing a result for a dead screen; the handler checks
                // again on delivery.
                if (context == null) {
                    logAbortedCallback();
                    return;
                }
                // An IOException whose message is exactly Canceled or Socket closed is reported as
                // errorCanceled; any other, including a null exception or message, as errorIo.
                int what = errorIo;
                if (e != null) {
                    String message = e.getMessage();
                    if (Canceled.equals(message)
                            || SocketClosed.equals(message)) {
                        what = errorCanceled;
                    }
                }
                postMessage(whatFailure, what, e);
            }

            @Override
            public void onResponse(Closeable responseBody) throws IOException {
                if (responseBody != null) {
                    // The cast assumes CommandQueue hands over an OkHttp Response.
                    Response response = (Response) responseBody;
                    String rawJsonData;
                    try {
                        rawJsonData = response.body().string();
                    } catch (IOException e) {
                        postMessage(whatFailure, errorIo, e);
                        return;
                    } finally {
                        // Closed in finally so the response is released whether or not the read
                        // succeeds; parsing then works on the string already in memory.
                        response.close();
                    }
                    if (rawJsonData != null) {
                        try {
                            // A null parse result makes getCode throw, and the catch reports that,
                            // like any Jackson error, as errorParse; e.g. code 196 from
                            // truck.score.loginScore posts its message as a TextValue and still
                            // reaches onSuccess.
                            T responseObj = parseResponse(rawJsonData);
                            // 非公告接口返回196时，广播公告消息
                            if (responseObj.getCode() == announcementCode && !url.contains("truck.announcement.announcement")) {
                                TextValue event = new TextValue();
                                event.setValue(responseObj.getMessage());
                                EventBus.getDefault().post(event);
                            }
                            // arg1 here is the HTTP status, e.g. 200, not the code field inside
                            // the reply.
                            postMessage(whatSuccess, response.code(), responseObj);
                        } catch (Throwable error) {
                            postMessage(whatFailure, errorParse, error);
                        }
                    } else {
                        postMessage(whatFailure, errorParse, new NoDataException());
                    }
                } else {
                    // A null body object is reported as an I/O failure.
                    postMessage(whatFailure, errorIo, new IOException());
                }
            }
        };

        /**
         * obtainMessage takes a pooled Message, and sendMessage queues it on the main looper for
         * handleMessage.
         */
        private void postMessage(int what, int arg1, Object obj) {
            Message message = handler.obtainMessage(what, arg1, 0, obj);
            handler.sendMessage(message);
        }

        /**
         * Rethrows any mapping error unchanged once the finally block has run; in non-product
         * builds with a live context, a failed or null parse sends URL, params and raw text to
         * AnalyticsUtils.logInvalidResponse.
         */
        private T parseResponse(String rawJsonData) throws Throwable {
            TruckLogger.logDebug(logTag, "mRequestUrl=" + url + "&" + loggableParams() + "    rawJsonData=" + rawJsonData);//dbg
            ObjectMapper jsonMapper = CommonUtils.createJsonMapper();
            T responseObj = null;
            boolean parseAccident = false;
            try {
                responseObj = jsonMapper.readValue(rawJsonData, responseClass);
            } catch (Throwable e) {
                parseAccident = true;
                throw e;
            } finally {
                Context context = getContext();
                if ((parseAccident || responseObj == null) && !CommonUtils.isProductBuild() && context != null) {
                    AnalyticsUtils.logInvalidResponse(context, url, params,
                            rawJsonData);
                }
            }
            return responseObj;
        }

        /**
         * Returns null for a cleared reference, a destroyed BaseActivity or a finishing Activity;
         * BaseActivity is tested first, so its isDestroyed check applies before the general
         * isFinishing test.
         */
        private Context getContext() {
            Context context;
            context = this.contextRef.get();
            if (context != null) {
                if (context instanceof BaseActivity && ((BaseActivity) context).isDestroyed()) {
                    TruckLogger.logError(logTag, "invalid BaseActionbarActivity" + ":" + context);
                    context = null;
                } else if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    TruckLogger.logError(logTag, "invalid Activity" + ":" + context);
                    context = null;
                }
            }
            return context;
        }

        private void logAbortedCallback() {
            TruckLogger.logError(logTag, "abort request callback as invalid context" + ":" + url + "&" + loggableParams());
        }

        /**
         * 日志输出用的参数，隐藏用户token
         */
        private Map<String, String> loggableParams() {
            // Returns the original map when there is no token to hide; otherwise a copy with the
            // token shown as ***, so the map sent in the request keeps the real value.
            if (params == null || !params.containsKey(tokenKey)) {
                return params;
            }
            Map<String, String> copy = new HashMap<String, String>(params);
            copy.put(tokenKey, "***");
            return copy;
        }
    }

    static final String methodKey = "method";
    static final String versionCodeKey2 = "versioncode";
    static final String versionKey = "version";
    static final String sourceKey = "source";
    static final String cardNoKey = "cardno";
    static final String typeKey4 = "type";
    static final String payModeKey = "paymode";
    static final String orderSnKey = "ordersn";
    static final String itemIdKey = "id";

    static final String categoryIdKey = "categoryid";

    static final String mobileRandomNumKey = "mobilerandnum";
    static final String mrtKey = "mrt";
    static final String newPasswordKey = "newpassword";
    protected static final String passwordKey2 = "password";
    protected static final String newPasswordCamelKey = "newPassword";
    protected static final String newPasswordAgainKey = "newPasswordAgain";
    protected static final String dateKey2 = "date";
    protected static final String billIdsKey = "billIds";
    protected static final String payStatusInKey = "paystatusin";
    protected static final String messageIdKey = "message_id";
    protected static final String platformKey = "platform";
    protected static final int intOne = 1;
    protected static final int intTwo = 2;
    protected static final int intMinusOne = -1;
    protected static final String unionIdKey = "unionid";
    private static final String methodParamName = "method";
    /**
     * Timeouts in milliseconds: 30000 for requestLegacy, 15000 for every other constructor path.
     */
    private static final int defaultTimeoutMillis = 30 * 1000;
    private static final int connectTimeoutMillis = 15 * 1000;
    /**
     * Compared with IOException.getMessage in okCallback to tell cancellation apart from other I/O
     * errors.
     */
    private static final String Canceled = "Canceled";
    private static final String SocketClosed = "Socket closed";

    static final String carNumKey2 = "carnum";
    /**
     * appKeyValue is sent under appkey when useAppkey is true; signSecret is the key passed to
     * CommonUtils.signParams for the code field.
     */
    static final String appKeyParam = "appkey";
    public static final String appKeyValue = "YOUR_APP_KEY";
    public static final String signSecret = "YOUR_SIGN_SECRET";

}
