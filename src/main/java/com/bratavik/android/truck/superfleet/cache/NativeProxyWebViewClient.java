/*
 * Serves WebView resource loads from local cached files instead of the network when
 * CacheFileHelper picks a caching strategy for the URL. Both shouldInterceptRequest overloads lead
 * into resolveResponse, which asks CacheFileHelper for the strategy, takes a MIME type from the
 * path extension, converts cacheable types to an HTTPS URL and opens the file path CacheFileHelper
 * returns. A null at any step hands the request back to normal WebView loading. The constructor
 * initializes CacheFileHelper, so that setup happens before any request is resolved.
 */
package com.bratavik.android.truck.superfleet.cache;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratavik.android.truck.superfleet.net.request.FileDownloadRequestHelper;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Objects;

public abstract class NativeProxyWebViewClient extends WebViewClient {

    /**
     * Codes returned by CacheFileHelper.getCacheState: NO_CACHE skips interception, CACHE_SYNC
     * sets the sync flag passed to getCachedFilePath, and any other value, such as CACHE_FILE,
     * proceeds without it.
     */
    public static final int NO_CACHE = -1;
    public static final int CACHE_FILE = 1;
    public static final int CACHE_SYNC = 2;

    private static final String LOG_TAG = "NativeProxyWebViewClient";

    /**
     * Used when the path has no extension or MimeTypeMap knows no type for it.
     */
    private static final String DEFAULT_MIME_TYPE = "*/*";

    private static final String HTML_EXTENSION = "html";
    private static final String JS_EXTENSION = "js";

    /**
     * Needed by getCachedFilePath for each lookup.
     */
    private Context context;

    public NativeProxyWebViewClient(Context context) {
        this.context = context;
        CacheFileHelper.init(context);
    }

    /**
     * On Lollipop and later WebView calls this overload; when nothing is cached, super runs, and
     * its default passes the URL string on to the deprecated overload below.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = resolveResponse(view, request, null);

        if (response == null) {
            return super.shouldInterceptRequest(view, request);
        }
        return response;

    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // The version check stops the deprecated path from resolving the same URL a second time
        // after this class's request overload already returned null on newer versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse response = resolveResponse(view, null, url);
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Takes either a request or a plain URL; the request is read only on Lollipop and later, so a
     * request on older versions gives null.
     */
    private WebResourceResponse resolveResponse(WebView view, WebResourceRequest request, String url) {
        Uri uri = null;
        if (request != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                uri = request.getUrl();
            }
        } else if (url != null) {
            uri = Uri.parse(url);
        }
        // URLs with an empty path, such as a bare host, are never served from cache.
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String path = uri.getPath();
            int strategy = CacheFileHelper.getCacheState(uri);

            if (strategy == NO_CACHE) {
                return null;
            }

            boolean sync = strategy == CACHE_SYNC;

            String mime = getMimeType(path);

            // For MIME types CacheFileHelper marks cacheable, the file lookup uses the toHttps
            // form of the URL instead of the original.
            if (CacheFileHelper.isCacheableMime(mime)) {
                uri = Uri.parse(CacheFileHelper.toHttps(uri.toString()));
            }

            FileInputStream ins = openCachedFile(uri, sync);
            if (ins != null) {
                // The open stream now belongs to the returned response; the charset is UTF-8 for
                // every type.
                return new WebResourceResponse(mime, "UTF-8", ins);
            }
        }
        return null;
    }

    /**
     * Example: a path ending in "main.js" gives extension "js", and the result is whatever
     * MimeTypeMap maps for it; no extension or an unknown one leaves the default.
     */
    private String getMimeType(String path) {
        String mime = DEFAULT_MIME_TYPE;
        if (!TextUtils.isEmpty(path)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            if (!TextUtils.isEmpty(ext)) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                if (TextUtils.isEmpty(mime)) {
                    mime = DEFAULT_MIME_TYPE;
                }
            }
        }
        return mime;
    }

    /**
     * An empty path from CacheFileHelper or a file that cannot be opened gives null; the open
     * failure is logged.
     */
    private FileInputStream openCachedFile(Uri uri, boolean sync) {
        String filePath = CacheFileHelper.getCachedFilePath(context, uri, sync);
        if (!TextUtils.isEmpty(filePath)) {
            try {
                return new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                TruckLogger.logException(LOG_TAG, e);
            }
        }
        return null;
    }

    /**
     * getFileExtensionFromUrl returns an empty string when there is no extension, so the
     * comparisons never see null.
     */
    private boolean isHtmlOrJs(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return ext.equals(HTML_EXTENSION) || ext.equals(JS_EXTENSION);
    }

    /**
     * Downloads url synchronously into the cache directory under fname and returns a response
     * reading that file, or null when onProgress is never called.
     */
    private WebResourceResponse downloadResponse(final Context context, @NonNull final String url, @NonNull String fname) {
        // One-element array lets the anonymous callback pass its response back to this method.
        final WebResourceResponse[] responses = new WebResourceResponse[1];
        final File target = new File(context.getCacheDir(), fname);
        FileDownloadRequestHelper.FileDownloadCallback downloadCallback = Objects.requireNonNull(FileDownloadRequestHelper.getInstance()).new FileDownloadCallback(target) {
            @Override
            public void onProgress(int progress, File saveFile) {
                // The file is opened before it is deleted; on Android's Linux file system an
                // already open stream keeps reading an unlinked file.
                responses[0] = responseFromFile(url, saveFile);
                if (saveFile.delete())
                    TruckLogger.logError(LOG_TAG, "the sync down file delete successfully, the file is: " + target.getName());
            }

            @Override
            public void onError(Throwable throwable, File saveFile) {
            }
        };
        FileDownloadRequestHelper.getInstance().downloadSync(url, downloadCallback);
        return responses[0];
    }

    /**
     * The MIME type comes from the URL's extension, not from the file name.
     */
    private WebResourceResponse buildResponse(String url, FileInputStream ins) {
        return new WebResourceResponse(getMimeType(url), "UTF-8", ins);
    }

    private WebResourceResponse responseFromFile(@NonNull String url, @NonNull File file) {
        WebResourceResponse response = null;
        try {
            response = buildResponse(url, new FileInputStream(file));
        } catch (FileNotFoundException e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return response;
    }

}
