/*
 * Adapts an HTTP callback into a typed ResultListener. The body is read on the thread that calls
 * onResponse, then parsed with Jackson into T and delivered on the main thread through a Handler.
 * onFailure maps I/O errors to a network code or a canceled code. Parsed results and transport
 * failures are dropped once the weakly held Context is gone or is not a BaseFragmentActivity.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import okhttp3.Response;

import com.bratavik.android.network.http.HttpCallback;
import com.bratavik.android.truck.superfleet.quickpay.exception.NoDataException;
import com.bratavik.android.truck.superfleet.quickpay.net.entity.BaseResponse;
import com.bratavik.android.truck.superfleet.quickpay.ui.BaseFragmentActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.codehaus.jackson.map.ObjectMapper;

public final class JsonResponseCallback<T extends BaseResponse> implements HttpCallback {

    private static final String LOG_TAG = "HttpCallbackHandle";

    /**
     * 网络异常的错误码
     */
    public static final int CODE_NETWORK_ERROR = 4005;

    /**
     * 解析异常的错误码
     */
    public static final int CODE_PARSE_ERROR = 4006;

    /**
     * Reported instead of CODE_NETWORK_ERROR when the IOException message is exactly Canceled or
     * Socket closed.
     */
    public static final int CODE_CANCELED = 4007;

    public static final int CODE_UNAUTHORIZED = 401023001;


    public static final int CODE_SESSION_INVALID = 401023002;

    public static final int CODE_TOKEN_EXPIRED = 401023005;

    public static final int CODE_FORBIDDEN = 403023008;

    public static final int CODE_FORBIDDEN_ACCESS = 403023009;

    private static final String MSG_CANCELED = "Canceled";
    private static final String MSG_SOCKET_CLOSED = "Socket closed";

    private Handler mainHandler;
    /**
     * Held weakly so that a pending request does not keep the screen alive; getActivity checks it
     * before delivery.
     */
    private WeakReference<Context> contextRef;
    private ResultListener<T> callback;
    private Class<T> responseClass;

    public JsonResponseCallback(Context context, ResultListener<T> callback, Class<T> responseClass) {
        // The Handler is bound to the context's main looper, so every posted Runnable runs on the
        // UI thread; a null context fails here.
        this.mainHandler = new Handler(context.getMainLooper());
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
        this.responseClass = responseClass;
    }

    @Override
    public void onFailure(final IOException e) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Both the listener and a live BaseFragmentActivity are needed; otherwise the
                // failure is dropped silently.
                if (callback != null && getActivity() != null) {
                    int httpCode = CODE_NETWORK_ERROR;
                    if (e != null) {
                        String errorMsg = e.getMessage();
                        // Matched with equals, so the wording must agree exactly. For example,
                        // Canceled gives CODE_CANCELED, while a timeout message or a null message
                        // stays at CODE_NETWORK_ERROR.
                        if (MSG_CANCELED.equals(errorMsg) || MSG_SOCKET_CLOSED.equals(errorMsg)) {
                            httpCode = CODE_CANCELED;
                        }
                    }

                    callback.onFailure(httpCode, e);
                }
            }
        });
    }

    @Override
    public void onResponse(Closeable response) throws IOException {
        final Response httpResponse = (Response) response;
        // A one-element array, so the body read here can be assigned and still be seen by the
        // Runnable posted below.
        final String[] responseBody = new String[1];
        if (httpResponse != null) {
            try {
                responseBody[0] = httpResponse.body().string();
                TruckLogger.logError(LOG_TAG, "method="+httpResponse.request().url()+"  responseBody=" + responseBody[0]);
            } catch (final IOException ex) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // This path checks only the listener, not the activity, before reporting
                        // CODE_NETWORK_ERROR.
                        if (callback != null) {
                            callback.onFailure(CODE_NETWORK_ERROR, ex);
                        }
                    }
                });
                return;
            } finally {
                // Runs on every path, including the early return after a read error, so the
                // response is always closed.
                httpResponse.close();
            }
        }

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Null only when no Response arrived; that case is reported as
                    // CODE_PARSE_ERROR with a NoDataException.
                    if (responseBody[0] != null) {
                        T responseEntity;
                        try {
                            // An empty body parses to null, which reaches onSuccess as a null
                            // entity.
                            responseEntity = parseResponse(responseBody[0], responseClass);
                        } catch (final IOException ex) {
                            if (callback != null) {
                                callback.onFailure(CODE_PARSE_ERROR, ex);
                            }
                            TruckLogger.logException(LOG_TAG, ex);
                            return;
                        }
                        if (callback != null) {
                            // Any HTTP status reaches onSuccess when the body parses, for example
                            // a 500 with valid JSON, so listeners must check the code.
                            callback.onSuccess(httpResponse.code(), responseEntity);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(CODE_PARSE_ERROR, new NoDataException());
                        }
                    }
                }
            }
        });
    }

    private void postToMainThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * 解析Response
     */
    private T parseResponse(String responseBody, Class<T> rawClass) throws IOException {
        // Returns null for a null or empty body; any mapping exception is logged here and
        // rethrown as an IOException.
        T responseEntity = null;
        if (!TextUtils.isEmpty(responseBody)) {

            ObjectMapper mapper = CommonUtils.createJsonMapper();

            try {
                responseEntity = mapper.readValue(responseBody, rawClass);

            } catch (Exception e) {
                TruckLogger.logException(LOG_TAG, e);
                // Wrapping keeps the original exception as the cause, so onResponse can report
                // CODE_PARSE_ERROR with it.
                throw new IOException(e.getMessage(), e);
            }
        }
        return responseEntity;
    }

    /**
     * Returns the held context only while it is still available and a quick pay activity.
     */
    private Context getActivity() {
        Context context = contextRef.get();
        // Any other Context type, such as an application context, is treated as gone and blocks
        // delivery.
        if (context == null || !(context instanceof BaseFragmentActivity)) {
            TruckLogger.logError(LOG_TAG, "invalid BaseQuickPayActivity:" + context);
            context = null;
        }

        return context;
    }
}
