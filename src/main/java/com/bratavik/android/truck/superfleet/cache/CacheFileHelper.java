/*
 * Maps web resource URLs to locally cached files. init loads H5Resource rows into three in-memory
 * maps: host pattern to folder, hashKey(pattern, path) to resource, and a per-key state map that
 * getCacheState reads. getCachedFilePath checks the storage_cache_files table, then the disk under
 * the external cache folder. It registers any hit in a size-bounded LRU and in the table. It
 * starts the download service when nothing is found or a refresh is asked for. When an entry
 * leaves the LRU, its file is deleted unless the path is unchanged, and its table row is removed.
 */
package com.bratavik.android.truck.superfleet.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.LruCache;

import com.bratavik.android.truck.superfleet.database.H5Resource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.service.CacheResourceQueueDownloadService;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public final class CacheFileHelper {

    private static final String TAG = "CacheFileHelper";

    /**
     * Limit in bytes, because FileLruCache weighs each entry by its file length: 20 * 1024 * 1024
     * = 20,971,520.
     */
    public static final int MAX_CACHE_SIZE = 20 * 1024 * 1024;

    private static final String CACHE_FOLDER_NAME = "truck_cache";

    /**
     * Built lazily by getFileCache with double-checked locking; volatile so other threads see the
     * cache only once it is fully constructed.
     */
    private static volatile FileLruCache fileCache = null;

    /**
     * Keyed by hashKey(host pattern, path); true selects CACHE_SYNC and false CACHE_FILE. Null
     * until init runs.
     */
    private static Map<String,Boolean> urlStateMap;

    private static final String HTTP_PREFIX = "http:";

    private static final String HTTPS_PREFIX = "https:";

    private static final String HTML_MIME = "text/html";
    private static final String JS_MIME = "application/x-javascript";

    public final static String CACHE_DIR = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "bratavik";

    /**
     * key: host regular expression
     * value: fold name
     */
    private static Map<String, String> hostFoldMap;

    /**
     * Memo of host to the first matching pattern found in hostFoldMap; init clears it so no host
     * keeps pointing at a pattern that is no longer loaded.
     */
    private static Map<String, String> matchedHostCache;

    private static Map<String, H5Resource> resourceMap;

    static {
        hostFoldMap = new HashMap<>();
        matchedHostCache = new HashMap<>();
        resourceMap = new HashMap<>();
    }

    private CacheFileHelper() {

    }

    /**
     * Must run before getCacheState, getH5Resource or matchHostRegular can find anything; until
     * then the maps are empty and urlStateMap is null.
     */
    public static void init(Context context) {
        matchedHostCache.clear();
        urlStateMap = OrmDBUtils.getH5ResourceUrlStateMap(context);
        List<H5Resource> list = OrmDBUtils.getH5ResourceList(context,-1);
        buildHostFoldMap(list);
        buildResourceMap(list);
    }

    private static void buildHostFoldMap(List<H5Resource> list) {
        hostFoldMap.clear();
        for(H5Resource r:list){
            String hr = r.getHostRegular();
            // With duplicate patterns, the first row's folder is kept and later ones are ignored.
            if(!hostFoldMap.containsKey(hr)){
                hostFoldMap.put(hr, r.getFoldName());
            }
        }
    }

    private static void buildResourceMap(List<H5Resource> list){
        resourceMap.clear();
        for(H5Resource r:list){
            String key = hashKey(r.getHostRegular(),r.getCellUrl());
            if(!resourceMap.containsKey(key)){
                resourceMap.put(key,r);
            }
        }
    }

    /**
     * -1: no state known, 2: caching enabled, 1: caching disabled
     */
    public static int getCacheState(Uri uri) {

        // Stays the result when the host matches no pattern, no state is recorded for the path, or
        // init has not run.
        int cacheState = NativeProxyWebViewClient.NO_CACHE;

        String hr = matchHostRegular(uri.getHost());

        if(!TextUtils.isEmpty(hr)){
            String path = uri.getPath();
            // The key joins the matched pattern string, not the real host, with the path, which
            // excludes the query. For example, pattern p and "/a/b.js" are hashed by
            // CommonUtils.md5 as p + "/a/b.js", so every host matching p shares these entries.
            String key = hashKey(hr,path);
            if(urlStateMap!=null&&urlStateMap.containsKey(key)){
                boolean sync = urlStateMap.get(key);
                if(sync){
                    cacheState = NativeProxyWebViewClient.CACHE_SYNC;
                }else{
                    cacheState = NativeProxyWebViewClient.CACHE_FILE;
                }
            }
        }

        return cacheState;

    }

    public static H5Resource getH5Resource(Uri uri){
        H5Resource res = null;
        String hr = matchHostRegular(uri.getHost());
        if(!TextUtils.isEmpty(hr)){
            String path = uri.getPath();
            String key = hashKey(hr,path);
            res = resourceMap.get(key);
        }
        return res;
    }

    /**
     * 判断是否匹配正则表达式
     */
    @Nullable
    public static String matchHostRegular(String host) {
        // A host matched before skips all regex work; a null or empty memo value falls through to
        // the scan.
        String regular = matchedHostCache.get(host);
        if(TextUtils.isEmpty(regular)) {
            // HashMap iteration order is unspecified, so when several patterns match one host,
            // which one wins is not defined; the first found is memoised until the next init.
            Set<String> keys = hostFoldMap.keySet();
            Iterator<String> it = keys.iterator();
            String result = regular;
            while (it.hasNext()) {
                String r = it.next();
                if (!TextUtils.isEmpty(r)) {
                    // find() matches anywhere in the host, so an unanchored pattern also matches
                    // longer hosts that contain it. Each pattern is compiled again on every scan.
                    if (Pattern.compile(r).matcher(host).find()) {
                        matchedHostCache.put(host, r);
                        result = r;
                        break;
                    }
                }
            }
            // Null when nothing matched; misses are not memoised, so an unmatched host is
            // rescanned on every call.
            return result;
        }

        return regular;
    }

    private static FileLruCache getFileCache(Context context) {
        if (fileCache == null) {
            synchronized (CacheFileHelper.class) {
                // The second check inside the lock stops two threads from each building and
                // loading their own cache.
                if (fileCache == null) {
                    fileCache = new FileLruCache(context.getApplicationContext(), MAX_CACHE_SIZE);
                    OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(),
                            OrmDBHelper.class);
                    QueryBuilder<CacheFile, String> builder = helper.getCacheFileDao().queryBuilder();
                    try {
                        List<CacheFile> cacheList = builder.query();
                        if (!CommonUtils.isCollectionEmpty(cacheList)) {
                            for (CacheFile cache : cacheList) {
                                // Every stored row is reloaded. If their total size passes
                                // MAX_CACHE_SIZE, the least recent are evicted right here, which
                                // deletes their files and rows.
                                fileCache.put(cache.getUrl(), cache.getFileName());
                                TruckLogger.logDebug(TAG,
                                        "load:" + cache.getUrl() + ":" + cache.getFileName());
                            }
                        }
                    } catch (SQLException e) {
                        // A query failure leaves the cache installed but empty, so later calls do
                        // not retry loading.
                        TruckLogger.logException(TAG, e);
                    } finally {
                        // Each getHelper is paired with releaseHelper in a finally block so the
                        // helper's use count stays balanced.
                        OpenHelperManager.releaseHelper();
                    }
                }
            }

        }
        return fileCache;
    }

    public static String hashKey(String host,String path){
        // Plain concatenation before hashing, so ("a", "bc") and ("ab", "c") give the same key.
        return CommonUtils.md5(host + path);
    }

    /**
     * Returns a local path or null. It first tries a table row whose file still exists and is
     * non-empty, then a file at cacheDir/fold/path. Either hit is registered again through
     * putCacheFile. A download starts when neither is found, and always when updateIfExists is
     * true, so a hit can be served now while it is refreshed.
     */
    public static String getCachedFilePath(Context context, Uri uri, boolean updateIfExists) {
        String url = uri.toString();
        String filePath = null;
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(),
                OrmDBHelper.class);
        QueryBuilder<CacheFile, String> builder = helper.getCacheFileDao().queryBuilder();
        Where<CacheFile, String> where = builder.where();
        try {
            where.eq(CacheFile.URL_COLUMN, url);
            // The lookup uses the full URL string, including scheme and query, unlike the
            // path-only resource keys.
            CacheFile existsCache = builder.queryForFirst();
            if (existsCache != null && fileExists(existsCache.getFileName())) {
                filePath = existsCache.getFileName();
                putCacheFile(context, url, filePath);
            }
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }

        H5Resource res = CacheFileHelper.getH5Resource(uri);

        String md5 = "";

        String fold = "";

        if(res!=null){
            md5 = res.getFileMd5();
            fold = res.getFoldName();
        }

        String filePathRaw = uri.getPath();

        if (filePath == null) {
            // Example: cache dir /x/truck_cache, folder f and path /js/a.js give
            // /x/truck_cache/f/js/a.js, which counts only if that file exists and is non-empty.
            String existsPath = buildCacheFilePath(context, fold, filePathRaw);
            if (existsPath != null) {
                putCacheFile(context, url, existsPath);
                filePath = existsPath;
            }
        }

        if (filePath == null || updateIfExists) {
            // If external storage is unavailable, filePath is null here, but startDownload then
            // starts nothing.
            startDownload(context, uri, fold, md5);
        }
        return filePath;
    }

    public static void startDownload(Context context, Uri uri, String fold, String md5) {
        String url = uri.toString();
        Intent intent = new Intent(context, CacheResourceQueueDownloadService.class);
        intent.putExtra("resource_url", url);

        String filePathRaw = uri.getPath();

        String cacheDir = getCacheDir(context);
        if (!TextUtils.isEmpty(cacheDir)) {
            String path = cacheDir + File.separator + fold ;
            // Example: /js/lib/a.js gives save_path cacheDir/fold/js/lib; /a.js, whose only slash
            // is at index 0, gives cacheDir/fold.
            int pos = filePathRaw.lastIndexOf(File.separator);
            if(pos>0) {
                path = path + filePathRaw.substring(0,pos);
            }
            intent.putExtra("save_path", path);
            intent.putExtra("file_md5", md5);
            // The extras resource_url, save_path and file_md5 are what
            // CacheResourceQueueDownloadService receives.
            context.startService(intent);
        }

    }

    public static void putCacheFile(Context context, String url, String filePath) {
        // Keeps the LRU and table updates of one call together; it is the same lock getFileCache
        // takes, and Java monitors are reentrant.
        synchronized (CacheFileHelper.class) {
            FileLruCache cache = getFileCache(context);
            // Putting a key already present fires entryRemoved. That deletes the old row, and the
            // old file if the path changed, before insertCacheRecord adds the new row.
            cache.put(url, filePath);
            insertCacheRecord(context, url, filePath);
        }

    }

    /**
     * evictAll runs entryRemoved for each entry, deleting its file and row; every remaining row is
     * then deleted.
     */
    public static void clearCache(Context context) {
        FileLruCache cache = getFileCache(context);
        cache.evictAll();
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(),
                OrmDBHelper.class);
        try {
            DeleteBuilder<CacheFile, String> builder = helper.getCacheFileDao().deleteBuilder();
            builder.delete();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * 根据Url获取本地文件路径
     * 
     * @param url 请求的URL
     * @return 文件的路径
     */
    public static String getLocalPath(String url) {
        if (isHttpUrl(url)) {
            return Uri.parse(url).getPath();
        } else {
            return url;
        }
    }

    /**
     * 将url地址转换为在本地服务器的地址
     * 
     * @param url url地址
     * @return 在本地服务器的地址
     */
    public static String resolveLocalUrl(Context context, String url, boolean useDebugHost) {
        if (!isHttpUrl(url)) {
            // Non-http URLs are appended straight to the host URL, with no separator inserted.
            return CommonUtils.getHostUrl(context,useDebugHost) + url;
        } else {
            return url;
        }
    }

    private static boolean isHttpUrl(String url) {
        url = url.toLowerCase(Locale.ENGLISH);
        return url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX);

    }

    /**
     * trans http to https
     * 
     * @param url source URL
     * @return URL that use https protocol
     */
    public static String toHttps(String url) {
        if (url.startsWith(HTTP_PREFIX)) {
            return HTTPS_PREFIX + url.substring(HTTP_PREFIX.length());
        } else {
            return url;
        }
    }


    /**
     * judge if content is html or javascript
     * 
     * @param contentType
     * @return boolean
     */
    public static boolean isCacheableMime(String contentType) {
        // Exact string equality, so "text/html; charset=utf-8" is not cacheable. The result is
        // also false whenever CommonUtils.isProductOrDemo() is false.
        return CommonUtils.isProductOrDemo()
                && !TextUtils.isEmpty(contentType)
                && (contentType.equals(HTML_MIME) || contentType.equals(JS_MIME));
    }

    private static void deleteCacheRecord(Context context, String url) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(),
                OrmDBHelper.class);

        try {
            DeleteBuilder<CacheFile, String> builder = helper.getCacheFileDao().deleteBuilder();
            builder.where().eq(CacheFile.URL_COLUMN, url);
            builder.delete();
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }

    }

    private static void insertCacheRecord(Context context, String url, String fileName) {
        RuntimeExceptionDao<CacheFile, String> cacheFileDao = OpenHelperManager.getHelper(
                context.getApplicationContext(), OrmDBHelper.class).getCacheFileDao();
        CacheFile cacheFile = new CacheFile();
        cacheFile.setUrl(url);
        cacheFile.setFileName(fileName);
        cacheFileDao.create(cacheFile);
        OpenHelperManager.releaseHelper();
    }

    private static void replaceCacheRecord(Context context, String url, String fileName) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(),
                OrmDBHelper.class);
        try {
            RuntimeExceptionDao<CacheFile, String> cacheFileDao = helper.getCacheFileDao();

            DeleteBuilder<CacheFile, String> builder = cacheFileDao.deleteBuilder();
            builder.where().eq(CacheFile.URL_COLUMN, url);
            builder.delete();

            CacheFile cacheFile = new CacheFile();
            cacheFile.setUrl(url);
            cacheFile.setFileName(fileName);
            cacheFileDao.create(cacheFile);
        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    public static String buildCacheFilePath(Context context, String domain, String host) {
        String fullPath = null;
        StringBuilder builder = new StringBuilder();
        String cacheDir = getCacheDir(context);
        if (!TextUtils.isEmpty(cacheDir)) {
            // Joined with no separator between domain and host; getCachedFilePath passes a folder
            // name and a URI path.
            builder.append(cacheDir).append(File.separator).append(domain).append(host);
            if (fileExists(builder.toString())) {
                fullPath = builder.toString();
            }
        }
        return fullPath;
    }

    private static boolean fileExists(String filePath) {
        File file = new File(filePath);
        // Zero-length files count as missing.
        if (file.exists() && file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCacheDir(Context context) {
        // Null when external storage is not mounted or the app's external cache directory is
        // unavailable; callers then skip the disk lookup and the download.
        if (CommonUtils.isExternalStorageMounted()) {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null) {
                StringBuilder builder = new StringBuilder();
                builder.append(externalCacheDir.getAbsolutePath()).append(File.separator)
                        .append(CACHE_FOLDER_NAME);
                return builder.toString();
            }
        }
        return null;
    }

    /**
     * LruCache from URL to file path, weighed by file length. On eviction, replacement or removal
     * it deletes the old file, unless the path is unchanged, and the table row.
     */
    private static class FileLruCache extends LruCache<String, String> {

        @Override
        protected int sizeOf(String key, String value) {
            return fileSize(key, value);
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
            // The recorded size is dropped only when the path changes. A re-put with the same key
            // and path still needs it.
            if (!oldValue.equals(newValue)) {
                synchronized (this) {
                    recordedSizes.remove(key + "\n" + oldValue);
                }
            }
            deleteEvictedFile(evicted, key, oldValue, newValue);
        }

        /**
         * Weak, so the cache does not keep a Context alive; once it is cleared, row deletion is
         * skipped.
         */
        private WeakReference<Context> contextRef;

        /**
         * Size recorded for each key and path when first weighed, guarded by this cache's lock.
         */
        private final Map<String, Integer> recordedSizes = new HashMap<>();

        FileLruCache(Context context, int max) {
            super(max);
            contextRef = new WeakReference<Context>(context);
        }

        /**
         * A missing file counts as 0. Size is read and recorded when the entry is added, since
         * LruCache expects it to stay the same for that entry.
         */
        protected int fileSize(String key, String value) {
            // Key and path are joined with a newline, so the same path under two URLs is weighed
            // separately.
            Integer recorded = recordedSizes.get(key + "\n" + value);
            if (recorded != null) {
                return recorded;
            }
            int fileSize = 0;
            File file = new File(value);
            if (file.exists()) {
                // A missing file is recorded as 0 and keeps that weight even if the file appears
                // later.
                fileSize = (int) file.length();
            }
            recordedSizes.put(key + "\n" + value, fileSize);
            return fileSize;
        }

        protected void deleteEvictedFile(boolean evicted, String key, String oldValue,
                                         String newValue) {
            File file = new File(oldValue);
            if (file.exists()) {
                // Equal old and new paths mean the entry was re-put with the file it already had,
                // so that file is kept.
                if (!oldValue.equals(newValue)) {
                    if (file.delete()) {
                        TruckLogger.logDebug(TAG, "delete file:" + oldValue);
                    } else {
                        TruckLogger.logError(TAG, "warning!delete file:" + oldValue +
                                " failed,which would be out of management.");
                    }
                } else {
                    TruckLogger.logError(TAG, "same file?" + oldValue);
                }
            }
            final Context context = contextRef.get();
            if (context != null) {
                // Runs on every removal, whether evicted, replaced or removed, even when the file
                // was kept.
                deleteCacheRecord(context, key);
            }
        }

    }
}
