package com.bratavik.android.network.http.client;

import com.bratavik.android.network.http.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request sent through CommandQueue or HttpClientManager. An asynchronous request is running
 * from the moment it is returned until its callback is delivered or it is cancelled.
 */
public final class RequestHandle {

    private final OkHttpClient mClient;
    private final Request mRequest;
    private final HttpCallback mCallback;
    private final int mMaxRetries;
    private int mRetries;
    private Call mCall;
    private volatile boolean mCancelled;
    private volatile boolean mFinished;
    private Response mResponse;

    RequestHandle(OkHttpClient client, Request request, HttpCallback callback, int maxRetries) {
        mClient = client;
        mRequest = request;
        mCallback = callback;
        mMaxRetries = maxRetries;
    }

    synchronized void enqueue() {
        mCall = mClient.newCall(mRequest);
        mCall.enqueue(mOkCallback);
    }

    /**
     * Runs the request on the calling thread; the Response is then available from getResponse().
     */
    void execute() throws IOException {
        Call call;
        synchronized (this) {
            mCall = mClient.newCall(mRequest);
            call = mCall;
        }
        try {
            mResponse = call.execute();
        } finally {
            mFinished = true;
        }
    }

    public boolean isRunning() {
        return !mFinished && !mCancelled;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    /**
     * True once the callback has been delivered (or the synchronous call has returned).
     */
    public boolean isFinished() {
        return mFinished;
    }

    public void cancel() {
        Call call;
        synchronized (this) {
            mCancelled = true;
            call = mCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The Response of a synchronous execute, otherwise null.
     */
    public Response getResponse() {
        return mResponse;
    }

    private final Callback mOkCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            synchronized (RequestHandle.this) {
                if (!mCancelled && mRetries < mMaxRetries) {
                    mRetries++;
                    mCall = mClient.newCall(mRequest);
                    mCall.enqueue(this);
                    return;
                }
            }
            mFinished = true;
            if (mCallback != null) {
                mCallback.onFailure(e);
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            mFinished = true;
            if (mCallback != null) {
                mCallback.onResponse(response);
            } else {
                response.close();
            }
        }
    };
}
