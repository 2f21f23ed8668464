package com.bratavik.android.network.http;

import java.io.Closeable;
import java.io.IOException;

/**
 * Receives the outcome of one HTTP call, on the library's worker thread.
 */
public interface HttpCallback {

    /**
     * The call failed with OkHttp's own exception, unchanged ("Canceled" after a cancel).
     */
    void onFailure(IOException e);

    /**
     * The server replied, with any HTTP status. The argument is the okhttp3.Response; the
     * receiver reads and closes it.
     */
    void onResponse(Closeable response) throws IOException;
}
