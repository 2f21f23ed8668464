/*
 * Holds one shared OkHttp client for GET requests and wraps each request in a RequestHandle with
 * no retries. enqueue() starts the call on OkHttp's workers and returns at once, while execute()
 * blocks the calling thread and leaves the Response in the handle. Both read the current client
 * under the lock in newHandle(), after the URL has passed through HostRewriter.
 */
package com.bratavik.android.network.http.client;

import com.bratavik.android.network.http.HttpCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The process-wide client for plain GET downloads, asynchronous (enqueue) or on the calling
 * thread (execute).
 */
public final class HttpClientManager {

    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private static HttpClientManager sInstance;

    private final OkHttpClient mBaseClient = new OkHttpClient();
    private OkHttpClient mClient;

    private HttpClientManager() {
        setTimeout(DEFAULT_TIMEOUT_MS);
    }

    public static synchronized HttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClientManager();
        }
        return sInstance;
    }

    /**
     * Connect, read and write timeout, in milliseconds.
     */
    public synchronized void setTimeout(int millis) {
        // Builds a new client on every call, even for an unchanged value; requests already created
        // keep the client they were given.
        mClient = mBaseClient.newBuilder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .writeTimeout(millis, TimeUnit.MILLISECONDS)
                .build();
    }

    public RequestHandle enqueue(String url, HttpCallback callback) {
        RequestHandle handle = newHandle(url, callback);
        handle.enqueue();
        return handle;
    }

    /**
     * A GET on the calling thread; the handle's getResponse() is the Response.
     */
    public RequestHandle execute(String url) throws IOException {
        // No callback here: the response stays in the handle, left for the caller to read and
        // close.
        RequestHandle handle = newHandle(url, null);
        handle.execute();
        return handle;
    }

    private synchronized RequestHandle newHandle(String url, HttpCallback callback) {
        Request request = new Request.Builder().url(HostRewriter.rewrite(url)).get().build();
        return new RequestHandle(mClient, request, callback, 0);
    }
}
