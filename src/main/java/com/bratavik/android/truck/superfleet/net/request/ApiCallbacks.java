package com.bratavik.android.truck.superfleet.net.request;

/**
 * Callback types of the request classes.
 */
public final class ApiCallbacks {

    /**
     * The same as RequestHelper.ResponseCallback.
     */
    public interface Callback<T> extends RequestHelper.ResponseCallback<T> {
    }

    private ApiCallbacks() {
    }
}
