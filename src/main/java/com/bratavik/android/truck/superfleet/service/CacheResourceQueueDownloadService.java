/*
 * Extends the resource queue downloader so that each finished download is logged, recorded in the
 * file cache against its source URI and, outside product builds, also reported through a
 * resource-download request.
 */
package com.bratavik.android.truck.superfleet.service;

import com.bratavik.android.truck.superfleet.cache.CacheFileHelper;
import com.bratavik.android.truck.superfleet.net.request.AppForkLogHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

/**
 * 带有文件缓存的资源队列下载
 */
public class CacheResourceQueueDownloadService extends ResourceQueueDownloadService {

  private static final String TAG = "CacheResourceQueueDownloadService";

  @Override
  protected void onDownloadComplete(final String uri, final String filePath) {
    TruckLogger.logDebug(TAG, "download:" + uri + " to:" + filePath);
    // Stores the local file path under the URI it came from, so the cache helper can hand back
    // this file for that URI.
    CacheFileHelper.putCacheFile(getApplicationContext(), uri, filePath);
    if (!CommonUtils.isProductBuild())
      AppForkLogHelper.requestResourceDownload(getApplicationContext(), uri, null);
  }

}
