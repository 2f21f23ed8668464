/*
 * Sends GET, POST and PUT requests through CommandQueue and routes each reply to a
 * JsonResponseCallback that parses it into T. Every request first checks connectivity. Without a
 * network, the listener gets CODE_NO_NETWORK at once on the calling thread, and the method returns
 * null instead of a RequestHandle. setHeaders replaces the headers held by the client.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.request;

import android.content.Context;

import okhttp3.RequestBody;

import com.bratavik.android.network.http.client.CommandQueue;
import com.bratavik.android.network.http.client.RequestBodyBuilder;
import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.network.http.client.StringBodyBuilder;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.BaseResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;

import java.util.Map;

public final class RequestSender<T extends BaseResponse> {

    /**
     * 无网络错误错误码
     */
    public static final int CODE_NO_NETWORK = 4004;

    private static final int TIMEOUT_MS = 15000;

    private static final int MAX_RETRY_COUNT = 3;

    private CommandQueue client;

    private Class<T> responseClass;

    public RequestSender(Class<T> responseClass) {
        // The timeout and retry limits, 15000 ms and 3 retries, are applied to the instance from
        // CommandQueue.getInstance() each time a sender is built.
        this.client = CommandQueue.getInstance();
        this.client.setTimeout(TIMEOUT_MS);
        this.client.setMaxRetries(MAX_RETRY_COUNT);
        this.responseClass = responseClass;
    }

    public void setHeaders(Map<String, String> headers) {
        // Clears first, so a null map removes all headers and a new map replaces them rather than
        // merging.
        client.clearHeaders();
        if (headers != null) {
            client.addHeaders(headers);
        }
    }

    public RequestHandle postJson(Context context, String url, String json, ResultListener<T> callback) {
        if (!checkNetwork(context, callback)) {
            // Callers must handle a null handle; the listener has already received
            // CODE_NO_NETWORK.
            return null;
        }

        JsonResponseCallback<T> responseCallback = newCallback(context, callback, responseClass);

        return client.post(url, buildJsonBody(json), responseCallback);
    }

    public RequestHandle get(Context context, String url, ResultListener<T> callback) {
        if (!checkNetwork(context, callback)) {
            return null;
        }

        JsonResponseCallback<T> responseCallback = newCallback(context, callback, responseClass);

        return client.get(url, responseCallback);
    }

    public RequestHandle putJson(Context context, String url, String json, ResultListener<T> callback) {
        if (!checkNetwork(context, callback)) {
            return null;
        }
        JsonResponseCallback<T> responseCallback = newCallback(context, callback, responseClass);

        return client.put(url, buildJsonBody(json), responseCallback);
    }


    private boolean checkNetwork(Context context, ResultListener callback) {
        if (!CommonUtils.isNetworkAvailable(context)) {
            if (callback != null) {
                // Reported synchronously on the caller's thread, unlike responses, which
                // JsonResponseCallback posts to the main thread.
                callback.onFailure(CODE_NO_NETWORK, new Exception());
            }
            return false;
        }
        return true;
    }

    private RequestBody buildJsonBody(String json) {
        // The cast assumes that RequestBodyBuilder.create returns a StringBodyBuilder for this
        // media type.
        StringBodyBuilder jsonMediaBody = (StringBodyBuilder) RequestBodyBuilder.create("application/json");
        jsonMediaBody.setContent(json);
        return jsonMediaBody.build();
    }

    /**
     * The raw ResultListener and Class parameters make this an unchecked conversion to T.
     */
    private JsonResponseCallback<T> newCallback(Context context, ResultListener callback, Class clazz) {
        return new JsonResponseCallback<T>(context, callback, clazz);
    }

}
