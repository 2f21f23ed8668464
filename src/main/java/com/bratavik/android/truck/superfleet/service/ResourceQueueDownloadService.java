/*
 * Downloads web resources one intent at a time on the IntentService worker thread into a save
 * directory, optionally checking each file against an MD5 from its start intent. onStart runs
 * before an intent is queued and drops a URL that is already waiting or in progress by stripping
 * it from the intent. onHandleIntent takes the URL out of the queue after the download is tried or
 * skipped. The file name comes from the Content-Disposition header, or else from the URL's last
 * segment, and a path that resolves outside the save directory is refused.
 */
package com.bratavik.android.truck.superfleet.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网页资源的Cache队列下载。
 */
public class ResourceQueueDownloadService extends IntentService {

    public static final String EXTRA_RESOURCE_URL = "resource_url";
    public static final String EXTRA_SAVE_PATH = "save_path";
    public static final String EXTRA_FILE_MD5 = "file_md5";

    // Header中获取文件的name
    private static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";

    private static final String TAG = "ResourceQueueDownloadService";
    private static final String FILENAME_PARAM = "filename=";
    private static final String SERVICE_NAME = "com.bratavik.android.truck.superfleet.resourcequeuedownloadservice";
    private static final int FILENAME_PARAM_LENGTH = 10;
    private static final String URL_FRAGMENT_SEPARATOR = "#";
    /**
     * URLs accepted by onStart and not yet handled; guarded by this, since onStart and
     * onHandleIntent run on different threads.
     */
    private ArrayList<String> queuedUrls;

    /**
     * Set at the start of each onHandleIntent; intents are handled one at a time, so it holds the
     * directory of the current download.
     */
    private String savePath;
    
    /**
     * Expected MD5 per URL. A later intent for the same URL replaces the value, and this class
     * never removes entries.
     */
    private Map<String, String> fileMd5ByUrl = Collections.synchronizedMap(new HashMap<String, String>());

    public ResourceQueueDownloadService() {
        super(SERVICE_NAME);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        String url = intent.getStringExtra(EXTRA_RESOURCE_URL);
        String md5 = intent.getStringExtra(EXTRA_FILE_MD5);
        // The MD5 is recorded even for a duplicate URL, so it can update the check for a download
        // that is still queued.
        if (!TextUtils.isEmpty(md5)) {
            fileMd5ByUrl.put(url, md5);
        }
        synchronized (this) {
            if (this.queuedUrls == null) {
                this.queuedUrls = new ArrayList<String>();
            }
            if (this.queuedUrls.contains(url)) {
                // The intent is still queued, but without the URL onHandleIntent skips the
                // download.
                intent.removeExtra(EXTRA_RESOURCE_URL);
                TruckLogger.logError(TAG, "duplicate url removed:" + url);
            } else {
                this.queuedUrls.add(url);
            }
        }

        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String url = intent.getStringExtra(EXTRA_RESOURCE_URL);
        savePath = intent.getStringExtra(EXTRA_SAVE_PATH);
        if (TextUtils.isEmpty(savePath)) {
            // A missing save path falls back to the public Downloads directory.
            savePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + Environment.DIRECTORY_DOWNLOADS;
        }

        TruckLogger.logError(TAG, "save path: " + savePath);
        // The URL leaves the queue once its intent is handled. Below the 20,480 free-space
        // threshold no download is attempted.
        if (!TextUtils.isEmpty(url) && (CommonUtils.getAvailableStorageSize() >= (1024 * 20))) {
            downloadResource(url);
        }

        // download completed or skipped
        synchronized (this) {
            if (this.queuedUrls != null) {
                queuedUrls.remove(url);
            }
        }
    }

    private void downloadResource(final String fileUrl) {
        int bytesRead;
        byte[] buffer = new byte[1024];
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        String filePath;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                TruckLogger.logError(TAG, "error response code= " + responseCode);
                return;
            }

            inputStream = connection.getInputStream();
            filePath = resolveFileName(connection, fileUrl);
            TruckLogger.logError(TAG, "filePath: " + filePath);
            // Checked before any file is created, since the name can come from a response header.
            if (!isInsideDirectory(filePath, savePath)) {
                TruckLogger.logError(TAG, "file path outside of save path: " + filePath);
                return;
            }
            CommonUtils.mkdirsForFile(filePath);
            fileOutputStream = new FileOutputStream(filePath);

            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }

            fileOutputStream.close();
            fileOutputStream = null;

            inputStream.close();
            inputStream = null;
            TruckLogger.logError(TAG, "download finished!");
            // With no MD5 recorded the file is accepted as it is; otherwise it must pass
            // verifyDownloadedFile.
            if (TextUtils.isEmpty(fileMd5ByUrl.get(fileUrl))) {
                onDownloadComplete(fileUrl, filePath);
            } else {
                verifyDownloadedFile(fileUrl, filePath);
            }
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            // The streams are non-null here only if an exception skipped the explicit closes
            // above.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void verifyDownloadedFile(String url, String filePath) {
        File file = new File(filePath);
        String fileMd5 = CommonUtils.fileMd5(file);
        String md5 = fileMd5ByUrl.get(url);
        // Accepts when the computed digest starts with the expected value, so a shorter expected
        // prefix also matches. A mismatch or an empty digest deletes the file.
        if (!TextUtils.isEmpty(fileMd5)
                && (fileMd5.startsWith(md5))) {
            onDownloadComplete(url, filePath);
        } else {
            if (!file.delete()) {
                TruckLogger.logError(TAG, "delete file failed: filePath is " + filePath);
            }
        }
    }

    /**
     * Canonical paths resolve .. and links before comparing. The trailing separator keeps /dl2/x
     * from counting as inside /dl, and the directory itself does not count as inside.
     */
    private static boolean isInsideDirectory(String filePath, String dirPath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Hook called with the URL and local path of each accepted file; here it only logs them.
     */
    protected void onDownloadComplete(String fileUrl, String filePath) {
        TruckLogger.logDebug(TAG, "download:" + fileUrl + " to:" + filePath);
    }

    private String resolveFileName(HttpURLConnection connection, String fileUrl) {
        String fileName = "";
        String contentDisposition = connection.getHeaderField(HEADER_CONTENT_DISPOSITION);
        if (contentDisposition != null) {
            // The offset of 10 skips filename= plus an opening quote, and the end index drops the
            // last character, so attachment; filename="a.js" yields a.js. If filename= is absent
            // or at position 0, the name stays empty and the path is the directory itself, which
            // isInsideDirectory refuses.
            int index = contentDisposition.indexOf(FILENAME_PARAM);
            if (index > 0) {
                fileName = contentDisposition.substring(index + FILENAME_PARAM_LENGTH,
                        contentDisposition.length() - 1);
            }
        } else if (fileUrl.contains(URL_FRAGMENT_SEPARATOR)) {
            // Drops the fragment before taking the last segment, so a URL ending in /p/b.js#v1
            // gives b.js.
            String[] parts = fileUrl.split(URL_FRAGMENT_SEPARATOR);
            fileName = parts[0].substring(parts[0].lastIndexOf("/") + 1, parts[0].length());
        } else {
            fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        }

        return savePath + File.separator + fileName;
    }

}
