/*
 * Downloads a resource into a local File, either asynchronously through HttpClientManager or
 * synchronously on the calling thread. A lazily created singleton takes the client and sets its
 * timeout once, at construction. In the async path the client calls
 * FileDownloadCallback.onResponse or onFailure. These write the body to the callback's file and
 * post a message to a main-looper Handler, so onProgress and onError run on the main thread.
 * downloadSync writes the file itself and calls onProgress and onError directly on the caller's
 * thread.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import okhttp3.Response;

import com.bratavik.android.network.http.HttpCallback;
import com.bratavik.android.network.http.client.HttpClientManager;
import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.utils.FileUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileDownloadRequestHelper {

    private static final String LOG_TAG = "FileDownloadRequestHelper";

    private static FileDownloadRequestHelper instance;

    private HttpClientManager client;

    private static final int TIMEOUT_MS = 15000;

    private static final int MSG_PROGRESS = 1000;

    private static final int MSG_ERROR = 1001;

    /**
     * Created on the first call and reused after that, so the timeout is set only once.
     */
    public static FileDownloadRequestHelper getInstance() {
        if (instance == null) {
            instance = new FileDownloadRequestHelper();
        }
        return instance;
    }

    private FileDownloadRequestHelper() {
        client = HttpClientManager.getInstance();
        // TIMEOUT_MS is 15000.
        client.setTimeout(TIMEOUT_MS);
    }

    public void enqueueDownload(String location, final FileDownloadCallback callback) {
        // Returns nothing; results reach the caller only through the callback.
        client.enqueue(location, callback);
    }

    /**
     * Blocks the caller. The whole body is read into memory and written to callback.getFile(). If
     * execute throws before assignment, the returned handle is null. A null handle or a null
     * response produces no callback at all.
     */
    public RequestHandle downloadSync(String location, FileDownloadCallback callback) {
        RequestHandle requestHandle = null;
        try {
            requestHandle = client.execute(location);
            if (requestHandle != null) {
                Response responseBody = requestHandle.getResponse();
                if (responseBody != null) {
                    File file = FileUtils.writeBytesToFile(responseBody.body().bytes(), callback.getFile());
                    if (file == null) {
                        // Turns a failed write into an exception so it is reported through the
                        // catch block below.
                        throw new IOException("the downloaded file could not be written");
                    }
                    // The response's HTTP status code is passed as onProgress's first int
                    // argument.
                    callback.onProgress(responseBody.code(), file);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, write failures included, reaches onError together with the callback's
            // file, on the calling thread.
            callback.onError(e, callback.getFile());
        }
        return requestHandle;
    }

    /**
     * A non-static inner class, so instances need an enclosing helper, for example
     * FileDownloadRequestHelper.getInstance().new FileDownloadCallback(file) { ... }.
     */
    public abstract class FileDownloadCallback implements HttpCallback {

        private File file;

        public FileDownloadCallback(File file) {
            this.file = file;
        }

        /**
         * Creates a temp file in the app cache directory; if creation fails, the error is logged
         * and file stays null.
         */
        public FileDownloadCallback(Context context) {
            try {
                file = File.createTempFile("truck_manager_temp_", "_file", context.getCacheDir());
            } catch (IOException e) {
                TruckLogger.logError(LOG_TAG, e.getMessage());
            }
        }

        @Override
        public void onResponse(Closeable body) throws IOException {
            // A null body delivers nothing to either abstract callback.
            if (body != null) {
                Response responseBody = (Response) body;
                File savedfile = FileUtils.writeBytesToFile(responseBody.body().bytes(), file);
                if (savedfile == null) {
                    // A failed write is routed through onFailure so that onError is still called
                    // on the main thread.
                    onFailure(new IOException("the downloaded file could not be written"));
                    return;
                }
                postMessage(MSG_PROGRESS, responseBody.code(), savedfile);
            }
        }

        @Override
        public void onFailure(IOException e) {
            // arg1 is 0 for errors; handleMessage reads only obj.
            postMessage(MSG_ERROR, 0, e);
        }

        private void postMessage(int what, int progress, Object obj) {
            // arg1 carries the status code and obj carries either the saved File or the exception.
            Message msg = handler.obtainMessage(what, progress, 0, obj);
            handler.sendMessage(msg);
        }

        public File getFile() {
            return file;
        }

        // Delivers results to the abstract callbacks on the main thread
        private Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PROGRESS:
                        onProgress(msg.arg1, (File) msg.obj);
                        break;
                    case MSG_ERROR:
                        // onError always receives this callback's own file field, not anything
                        // taken from the message.
                        onError((IOException) msg.obj, file);
                        break;
                }
            }
        };

        public abstract void onProgress(int percentage, File file);

        public abstract void onError(Throwable e, File file);
    }

}
