/*
 * Keeps one shared queue that turns a method, URL and optional body into an OkHttp request and
 * starts it at once. The setters change the headers, timeout client and retry count that later
 * calls will use. send() reads all of them under the same lock, so each request gets one
 * consistent snapshot, and a setter called afterwards does not touch requests already sent. The
 * URL passes through HostRewriter first, and the returned RequestHandle owns the retries and the
 * callback.
 */
package com.bratavik.android.network.http.client;

import com.bratavik.android.network.http.HttpCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The process-wide request queue. Headers, timeout and retry count are the queue's current state,
 * copied into each request when post/get/put is called. Requests run asynchronously and their
 * callbacks run on OkHttp's worker threads.
 */
public final class CommandQueue {

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private static CommandQueue sInstance;

    /**
     * Every timed client is derived from this base with newBuilder(), so they share its connection
     * pool and dispatcher instead of each opening their own.
     */
    private final OkHttpClient mBaseClient = new OkHttpClient();
    private OkHttpClient mClient;
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    /**
     * Starts at -1 so the constructor's first setTimeout never matches it and always builds
     * mClient.
     */
    private int mTimeoutMillis = -1;
    private int mRetryCount;

    private CommandQueue() {
        setTimeout(DEFAULT_TIMEOUT_MS);
    }

    public static synchronized CommandQueue getInstance() {
        if (sInstance == null) {
            sInstance = new CommandQueue();
        }
        return sInstance;
    }

    /**
     * Replaces all headers; null leaves none.
     */
    public synchronized void setHeaders(Map<String, String> headers) {
        mHeaders.clear();
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    public synchronized void clearHeaders() {
        mHeaders.clear();
    }

    public synchronized void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    /**
     * Connect, read and write timeout, in milliseconds.
     */
    public synchronized void setTimeout(int millis) {
        // Rebuilds the client only when the timeout changes; e.g. setTimeout(15000) right after
        // construction keeps the existing client.
        if (millis != mTimeoutMillis || mClient == null) {
            mTimeoutMillis = millis;
            mClient = mBaseClient.newBuilder()
                    .connectTimeout(millis, TimeUnit.MILLISECONDS)
                    .readTimeout(millis, TimeUnit.MILLISECONDS)
                    .writeTimeout(millis, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * How many times a request is sent again after an IOException (never after cancel()).
     */
    public synchronized void setRetryCount(int count) {
        mRetryCount = count;
    }

    /**
     * Same as setRetryCount.
     */
    public void setMaxRetries(int count) {
        setRetryCount(count);
    }

    public RequestHandle post(String url, RequestBody body, HttpCallback callback) {
        return send("POST", url, body, callback);
    }

    public RequestHandle get(String url, HttpCallback callback) {
        return send("GET", url, null, callback);
    }

    public RequestHandle put(String url, RequestBody body, HttpCallback callback) {
        return send("PUT", url, body, callback);
    }

    private synchronized RequestHandle send(String method, String url, RequestBody body,
                                            HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(HostRewriter.rewrite(url));
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // OkHttp rejects a GET with a body and a POST or PUT without one, so post and put need a
        // non-null body.
        builder.method(method, body);
        RequestHandle handle = new RequestHandle(mClient, builder.build(), callback, mRetryCount);
        // The request is queued before the handle is returned, so its callback can run on a worker
        // thread before the caller has the handle.
        handle.enqueue();
        return handle;
    }
}
