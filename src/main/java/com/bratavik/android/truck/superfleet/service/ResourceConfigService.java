/*
 * Fetches remote resource descriptors by type code. When the server's MD5 differs from the one
 * kept in preferences, it downloads the file, checks its MD5 and installs it: the image
 * configuration goes into the ORM database, the H5 config JSON into preferences, the H5 zip is
 * unpacked into the cache directory, and the H5 JSON becomes H5Resource rows. Each started type is
 * recorded in pendingTypes. Every branch, on success or failure, ends in finishRequest, which
 * removes the type and stops the service once none remain. Unzipping and the H5 database write run
 * in AsyncTasks whose onPostExecute calls finishRequest on the main thread.
 */
package com.bratavik.android.truck.superfleet.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.cache.CacheFileHelper;
import com.bratavik.android.truck.superfleet.database.H5Resource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.events.CountHolder;
import com.bratavik.android.truck.superfleet.events.ResourceUpdatedEvent;
import com.bratavik.android.truck.superfleet.net.entity.AtomicResEntity;
import com.bratavik.android.truck.superfleet.net.entity.ConfigResEntity;
import com.bratavik.android.truck.superfleet.net.entity.H5ResourceEntity;
import com.bratavik.android.truck.superfleet.net.entity.H5ResourceGroupEntity;
import com.bratavik.android.truck.superfleet.net.entity.PathAndFileMd5Entity;
import com.bratavik.android.truck.superfleet.net.entity.ResourceConfigEntity;
import com.bratavik.android.truck.superfleet.net.entity.ResourceConfigResponse;
import com.bratavik.android.truck.superfleet.net.request.FileDownloadRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ResourceRequestHelper;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.FileUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.bratavik.android.truck.superfleet.utils.ZipUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends OrmLiteBaseService so that getHelper() supplies the OrmDBHelper used to store the image
 * configuration.
 */
public class ResourceConfigService extends OrmLiteBaseService<OrmDBHelper> {

    public static final String TAG = ResourceConfigService.class.getName();

    /**
     * Intent extra holding one of the TYPE_ codes; onStartCommand reads it with NO_VALUE as the
     * default when the extra is missing.
     */
    public static final String FLAG_RESOURCE_UPDATE = "flag_resource_update";

    public static final int TYPE_CONFIG = 1;

    public static final int TYPE_H5_CONFIG = 4;

    public static final int TYPE_H5_ZIP = 5;
    public static final int TYPE_H5_JSON = 6;

    /**
     * 100 * 1024 * 1024 = 104,857,600; compared against the storage helper's value multiplied by
     * 1024 before an H5 zip download.
     */
    private static final int MIN_FREE_SPACE_BYTES = 100 * 1024 * 1024;

    /**
     * Matched case-insensitively against the target path in UnzipTask; paths with other endings
     * are not unzipped.
     */
    private static final String ZIP_SUFFIX = ".zip";

    private static final int NO_VALUE = -1;
    /**
     * Holds one entry per started request that has not yet reached finishRequest. The same type
     * appears twice if started twice, and each entry is removed separately, so the service stays
     * alive until every one finishes.
     */
    private List<Integer> pendingTypes = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type;
        if (intent != null) {
            type = intent.getIntExtra(FLAG_RESOURCE_UPDATE, NO_VALUE);
        } else {
            type = NO_VALUE;
        }

        // Known codes are queued before the request is sent, so finishRequest can find them.
        // Missing or unknown codes do nothing. START_NOT_STICKY keeps the system from recreating
        // the service after it is killed unless new starts arrive.
        switch (type) {
            case TYPE_CONFIG:
                pendingTypes.add(TYPE_CONFIG);
                requestResource(TYPE_CONFIG);
                break;
            case TYPE_H5_ZIP:
                pendingTypes.add(TYPE_H5_ZIP);
                requestResource(TYPE_H5_ZIP);
                break;
            case TYPE_H5_CONFIG:
                pendingTypes.add(TYPE_H5_CONFIG);
                requestResource(TYPE_H5_CONFIG);
                break;
            case TYPE_H5_JSON:
                pendingTypes.add(TYPE_H5_JSON);
                requestResource(TYPE_H5_JSON);
                break;

            case NO_VALUE:
            default:
                break;
        }

        return START_NOT_STICKY;
    }

    /**
     * The service is only started; binding yields no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 发送请求后台请求资源配置和资源集合
     */
    private void requestResource(final int type) {
        // A failure or a non-success response ends the type at once, so a bad reply never leaves
        // it pending.
        ResourceRequestHelper.requestResourceConfig(this, type, new RequestHelper.ResponseCallback<ResourceConfigResponse>() {
            @Override
            public void onSuccess(int statusCode, ResourceConfigResponse response) {
                if (response != null && response.isSuccess()) {
                    handleResponse(type, response);
                } else {
                    finishRequest(type);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                finishRequest(type);
            }
        });
    }

    /**
     * 根据响应不同的消息类型处理不同的请求结果
     */
    private void handleResponse(int type, ResourceConfigResponse response) {

        switch (type) {
            case TYPE_CONFIG:
                // The request time in seconds is stored on every successful TYPE_CONFIG reply,
                // whether or not a download follows.
                long currentTime = System.currentTimeMillis() / 1000;
                PreferenceUtils.setLastRequestResConfigTime(getApplicationContext(), currentTime);

                checkConfigUpdate(response.getData());
                break;
            case TYPE_H5_ZIP:
                handleH5ZipResponse(response);
                break;
            case TYPE_H5_CONFIG:
                handleH5ConfigResponse(response);
                break;
            case TYPE_H5_JSON:
                handleH5JsonResponse(response);
                break;
        }
    }

    /**
     * 检查资源配置是否更新,根据MD5值来判断资源配置是否有更新:若有则更新，若无则继续使用之前配置
     */
    private void checkConfigUpdate(ResourceConfigEntity configEntity) {
        // The stored MD5 is written only after saveConfigResources writes rows, so a failed
        // install keeps the old value and the next run downloads again. Example: server "b"
        // against stored "a" with a URL downloads; equal values, or an empty server MD5 or URL,
        // finish without a download.
        String md5 = PreferenceUtils.getImageConfigMd5(this);

        if (!TextUtils.isEmpty(configEntity.getMd5()) && !configEntity.getMd5().equals(md5) && !TextUtils.isEmpty(configEntity.getUrl())) {
            downloadFile(this, TYPE_CONFIG, configEntity, null);
        } else {
            finishRequest(TYPE_CONFIG);
        }

    }

    /**
     * H5界面-json更新回调
     */
    private void handleH5JsonResponse(ResourceConfigResponse response) {
        ResourceConfigEntity configEntity = response.getData();
        // With no stored MD5 the file is fetched even if the server sends none; with one, a
        // non-empty, different server MD5 is required. The check time is stored only when a URL is
        // present.
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getUrl())) {
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            PreferenceUtils.setAppH5JsonCheckTime(this, currentTimeMillis);
            String local = PreferenceUtils.getAppH5WhiteList(this);
            if (TextUtils.isEmpty(local)) {
                downloadFile(this, TYPE_H5_JSON, configEntity, null);
                return;
            } else {
                String network = configEntity.getMd5();
                if (!TextUtils.isEmpty(network) && !network.equals(local)) {
                    downloadFile(this, TYPE_H5_JSON, configEntity, null);
                    return;
                }
            }
        }
        finishRequest(TYPE_H5_JSON);
    }

    /**
     * H5界面-配置更新回调
     */
    private void handleH5ConfigResponse(ResourceConfigResponse response) {
        ResourceConfigEntity configEntity = response.getData();
        // Same decision as for the H5 JSON, compared against the MD5 that saveH5Config stores.
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getUrl())) {
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            PreferenceUtils.setAppEventFoldCheckTime(this, currentTimeMillis);

            String local = PreferenceUtils.getAppEventFold(this);
            if (TextUtils.isEmpty(local)) {
                downloadFile(this, TYPE_H5_CONFIG, configEntity, null);
                return;
            } else {
                String network = configEntity.getMd5();
                if (!TextUtils.isEmpty(network) && !network.equals(local)) {
                    downloadFile(this, TYPE_H5_CONFIG, configEntity, null);
                    return;
                }
            }
        }
        finishRequest(TYPE_H5_CONFIG);
    }

    /**
     * H5页面zip包更新回调
     */
    private void handleH5ZipResponse(ResourceConfigResponse responseData) {
        ResourceConfigEntity configEntity = responseData.getData();
        // Same decision again, compared against the MD5 that UnzipTask stores after a successful
        // unzip; the download must also pass the network and space checks.
        if (configEntity != null && !TextUtils.isEmpty(configEntity.getUrl())) {
            long currentTimeMillis = System.currentTimeMillis() / 1000;
            PreferenceUtils.setAppH5ZipCheckTime(this, currentTimeMillis);

            String local = PreferenceUtils.getAppH5ZipResource(this);
            String network = configEntity.getMd5();
            if (TextUtils.isEmpty(local)) {
                downloadZipIfSpaceAvailable(configEntity);
                return;
            } else {
                if (!TextUtils.isEmpty(network) && !network.equals(local)) {
                    downloadZipIfSpaceAvailable(configEntity);
                    return;
                }
            }
        }
        finishRequest(TYPE_H5_ZIP);
    }


    /**
     * 下载文件
     *
     * @param type         下载资源类型
     * @param entity       实体
     * @param zipSavePath  zip文件保存路径(H5使用)
     */
    private void downloadFile(Context context, int type, ResourceConfigEntity entity,
                              String zipSavePath) {
        // Every caller already requires a non-empty URL, so calls from them reach the enqueue
        // step.
        String url = entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        FileDownloadRequestHelper helper = FileDownloadRequestHelper.getInstance();
        // Each outcome ends in finishRequest for type: directly from onError, or through the
        // install step that onProgress starts with the saved file.
        helper.enqueueDownload(url, helper.new FileDownloadCallback(context) {

            @Override
            public void onError(Throwable error, File saveFile) {
                TruckLogger.logError(TAG,
                        "ResourceConfigService down file failed, the type is configType: " + type);
                finishRequest(type);
            }

            @Override
            public void onProgress(int progress, File saveFile) {
                TruckLogger.logError(TAG,
                        "ResourceConfigService down file success, the type is configType: " + type);
                onFileDownloaded(type, saveFile, entity, zipSavePath);
            }
        });
    }

    /**
     * 下载完成后的相应回调方法
     */
    private void onFileDownloaded(int type, File saveFile, ResourceConfigEntity entity, String zipSavePath) {
        // Dispatches by type; each branch ends the type itself or through the AsyncTask it starts.
        switch (type) {
            case TYPE_CONFIG:
                saveConfigResources(saveFile, entity.getMd5());
                break;
            case TYPE_H5_CONFIG:
                saveH5Config(saveFile, entity.getMd5());
                break;
            case TYPE_H5_ZIP:
                unzipH5Package(saveFile, entity, zipSavePath);
                break;
            case TYPE_H5_JSON:
                parseH5Json(saveFile, entity.getMd5());
                break;
        }
    }

    /**
     * 创建解压zip的异步任务, H5包解压
     */
    private void unzipH5Package(File zipFile, ResourceConfigEntity entity, String zipSavePath) {
        // The zip is moved and unpacked only when its MD5 equals the server's and a save directory
        // was chosen; otherwise the type ends here.
        String zipMd5 = CommonUtils.fileMd5(zipFile);
        if (TextUtils.isEmpty(zipMd5) || !zipMd5.equals(entity.getMd5())
                || TextUtils.isEmpty(zipSavePath)) {
            TruckLogger.logError(TAG, "warning !!, the h5 zip file is damaged, the md5 is not same to the server!!!!");
            finishRequest(TYPE_H5_ZIP);
            return;
        }
        String url = entity.getUrl();
        // The target is the save directory plus the URL's last segment: a URL ending in
        // /pkg/h5.zip with directory /cache/pkg gives /cache/pkg/h5.zip.
        final String zipPath = zipSavePath + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length());
        final UnzipTask task = new UnzipTask(this);
        // Arguments must stay in the order String path, File, entity, because UnzipTask casts them
        // by position.
        task.execute(zipPath, zipFile, entity);
    }

    private void parseH5Json(File destFile, String md5) {
        // A null expected MD5 fails the check, as does a file whose digest differs.
        final String resFileMd5 = CommonUtils.fileMd5(destFile);
        if (md5 != null && md5.equals(resFileMd5)) {
            String json = FileUtils.readFileToString(destFile);
            if (destFile.isFile() && !TextUtils.isEmpty(json)) {
                H5ResourceGroupEntity entity = JsonParser2.parseOrNull(json, H5ResourceGroupEntity.class);
                if (entity != null) {
                    H5JsonParseTask task = new H5JsonParseTask(this);
                    // The MD5 is passed along so the task stores it only after the rows are
                    // written. On this path finishRequest comes from the task, hence the early
                    // return.
                    task.execute(entity, md5);
                    return;
                }
            }
        } else {
            TruckLogger.logError(TAG, "warning !!, the h5 json file is damaged, the md5 is not same to the server!!!!");
        }
        // Reached on an MD5 mismatch, a non-file or empty content, or JSON that does not parse.
        finishRequest(TYPE_H5_JSON);
    }

    private void saveH5Config(File destFile, String md5) {
        final String resFileMd5 = CommonUtils.fileMd5(destFile);
        if (md5 != null && md5.equals(resFileMd5)) {
            String json = FileUtils.readFileToString(destFile);
            if (destFile.isFile() && !TextUtils.isEmpty(json)) {
                // Stores the MD5 that handleH5ConfigResponse compares next time, together with the
                // JSON text itself.
                PreferenceUtils.setAppEventFold(getApplicationContext(), md5);
                PreferenceUtils.setAppEventFoldJson(getApplicationContext(), json);
            }
        } else {
            TruckLogger.logError(TAG, "warning !!, the h5 json file is damaged, the md5 is not same to the server!!!!");
        }
        // Ends the type whether or not the file was stored.
        finishRequest(TYPE_H5_CONFIG);
    }

    /**
     * 检查更新H5资源
     */
    private void downloadZipIfSpaceAvailable(ResourceConfigEntity entity) {
        String url = entity.getUrl();
        // Skipped on 2G. Also needs mounted external storage and at least 104,857,600 bytes after
        // scaling; for example, a helper value of 102,400 gives exactly the limit and passes.
        if (!TextUtils.isEmpty(url) && !CommonUtils.isMobile2G(this)) {
            if (CommonUtils.isExternalStorageMounted()
                    && (CommonUtils.getAvailableStorageSize() * 1024L >= MIN_FREE_SPACE_BYTES)) {
                String webFoldDir = CacheFileHelper.getCacheDir(this);
                String localPath = CacheFileHelper.getLocalPath(url);
                // Appends the directory part of the URL's local path to the cache directory. For
                // example, /pkg/v2/h5.zip adds /pkg/v2. An index of 0 or -1 leaves the cache
                // directory unchanged.
                int index = localPath.lastIndexOf(File.separator);
                if (index > 0 && !TextUtils.isEmpty(webFoldDir)) {
                    webFoldDir += localPath.substring(0, index);
                }
                // An empty cache directory falls back to the public Downloads directory.
                downloadFile(this, TYPE_H5_ZIP, entity,
                        TextUtils.isEmpty(webFoldDir) ? Environment.getExternalStorageDirectory().getPath() + File.separator + Environment.DIRECTORY_DOWNLOADS :
                                webFoldDir);
                return;
            }
        }
        finishRequest(TYPE_H5_ZIP);
    }

    /**
     * 作为请求图片配置文件的回调，处理配置文件的保存
     */
    private void saveConfigResources(File destFile, String md5) {

        // md5 is non-empty here because checkConfigUpdate downloads only for a non-empty server
        // MD5.
        String json = FileUtils.readFileToString(destFile);
        if (md5.equals(CommonUtils.fileMd5(destFile)) && destFile.isFile() && !TextUtils.isEmpty(json)) {
            List<ResourceConfigure> cfgs = buildResourceConfigures(JsonParser2.parseOrNull(json, ConfigResEntity.class));
            // The MD5 and the events follow only a write that reports more than zero rows, so an
            // empty or unparsable config leaves the old MD5 in place.
            if (OrmDBUtils.createOrUpdateResourceConfigure(getHelper(), cfgs) > 0) {
                PreferenceUtils.setImageConfigMd5(this, md5);

                // Subscribers receive a CountHolder with value 1 first, then a
                // ResourceUpdatedEvent.
                CountHolder countHolder = new CountHolder();
                countHolder.setValue(1);
                EventBus.getDefault().post(countHolder);
                EventBus.getDefault().post(new ResourceUpdatedEvent());
            }
        }

        finishRequest(TYPE_CONFIG);
    }

    /**
     * Maps message-center and notice-center entries the same way, setting both the current and the
     * queued URL to the server URL and tagging the group. Null input gives an empty list, and a
     * null group list is skipped.
     */
    private List<ResourceConfigure> buildResourceConfigures(ConfigResEntity configs) {
        List<ResourceConfigure> resourceList = new ArrayList<>();
        if (configs != null) {
            if (configs.getMessageCenter() != null) {
                for (AtomicResEntity entity : configs.getMessageCenter()) {
                    ResourceConfigure cfg = new ResourceConfigure();
                    cfg.setCurrentUrl(entity.getUrl());
                    cfg.setQueueUrl(entity.getUrl());
                    cfg.setType(entity.getCode());
                    cfg.setGroup(ResourceConfigure.Group.MESSAGE_CENTER.getGroup());
                    resourceList.add(cfg);
                }
            }

            if (configs.getNoticeCenter() != null) {
                for (AtomicResEntity entity : configs.getNoticeCenter()) {
                    ResourceConfigure cfg = new ResourceConfigure();
                    cfg.setCurrentUrl(entity.getUrl());
                    cfg.setQueueUrl(entity.getUrl());
                    cfg.setType(entity.getCode());
                    cfg.setGroup(ResourceConfigure.Group.NOTICE_CENTER.getGroup());
                    resourceList.add(cfg);
                }
            }
        }
        return resourceList;
    }

    /**
     * Static, so it holds no implicit service reference; the Context passed in is the service, and
     * onPostExecute casts it back.
     */
    private static class UnzipTask extends AsyncTask<Object, Integer, Integer> {

        private Context context;

        UnzipTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            String zipPath = (String) params[0];
            File tempZipFile = (File) params[1];
            ResourceConfigEntity entity = (ResourceConfigEntity) params[2];
            // A path not ending in .zip, in any letter case, is skipped, and the type still ends
            // in onPostExecute.
            if (zipPath.toLowerCase(Locale.ENGLISH).endsWith(ZIP_SUFFIX)) {
                try {
                    // Creates the parent directory, moves the verified temp file to zipPath,
                    // unzips into the cache root, deletes the zip, and only then stores the MD5. A
                    // false step or an IOException leaves the stored MD5 unchanged, so the next
                    // check downloads again.
                    if (CommonUtils.mkdirsForFile(zipPath) && CommonUtils.moveFile(tempZipFile, zipPath)) {
                        File zipFile = new File(zipPath);
                        String webFoldPath = CacheFileHelper.getCacheDir(context);
                        if (!TextUtils.isEmpty(webFoldPath)) {
                            ZipUtils.unzip(zipFile, webFoldPath);
                            if (zipFile.exists() && zipFile.delete()) {
                                TruckLogger.logError(TAG, "the zip file is delete successfully");
                            }
                            PreferenceUtils.setAppH5ZipResource(context, entity.getMd5());
                            TruckLogger.logError(TAG, "unzip file success, the file name is: " + zipPath);
                        }
                    }
                } catch (IOException e) {
                    TruckLogger.logError(TAG, "unzip file failed:" + e.getMessage());
                }
            }

            // The result is unused; onPostExecute ends the type whatever happened.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            ((ResourceConfigService) context).finishRequest(TYPE_H5_ZIP);
        }

    }

    /**
     * Writes H5 JSON entries into the H5Resource table off the main thread; params are the parsed
     * group entity and the MD5 String.
     */
    private static class H5JsonParseTask extends AsyncTask<Object, Integer, Integer> {

        private Context context;

        H5JsonParseTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            final H5ResourceGroupEntity groupEntity = (H5ResourceGroupEntity) params[0];
            // An empty group list writes nothing and keeps the old MD5.
            if (groupEntity != null && groupEntity.getGroupList().size() > 0) {

                // Acquired through OpenHelperManager and released below whenever non-null, so each
                // acquire is paired with a release.
                final OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
                if (helper != null && helper.isOpen()) {
                    final RuntimeExceptionDao<H5Resource, Long> dao = helper.getH5ResourceDao();
                    Callable<Void> callable = new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (H5ResourceEntity entity : groupEntity.getGroupList()) {
                                String hostRegExp = toHostRegex(entity.getHostRegular());
                                List<PathAndFileMd5Entity> batches = entity.getCacheList();
                                if (batches != null) {
                                    for (PathAndFileMd5Entity batch : batches) {
                                        H5Resource resource = new H5Resource();
                                        // Group type 1 marks cache-list entries and 2 marks
                                        // always-list entries; both carry the folder name, host
                                        // pattern, path and file MD5.
                                        resource.setGroupType(1);
                                        resource.setFoldName(entity.getFoldName());
                                        resource.setHostRegular(hostRegExp);
                                        resource.setCellUrl(batch.getPath());
                                        resource.setFileMd5(batch.getFileMd5());
                                        dao.createOrUpdate(resource);
                                    }
                                }

                                batches = entity.getAlwaysList();
                                if (batches != null) {
                                    for (PathAndFileMd5Entity batch : batches) {
                                        H5Resource resource = new H5Resource();
                                        resource.setGroupType(2);
                                        resource.setFoldName(entity.getFoldName());
                                        resource.setCellUrl(batch.getPath());
                                        resource.setHostRegular(hostRegExp);
                                        resource.setFileMd5(batch.getFileMd5());
                                        dao.createOrUpdate(resource);
                                    }
                                }
                            }

                            return null;
                        }
                    };

                    // All createOrUpdate calls run as one ORMLite batch. The MD5 is saved
                    // afterwards, so handleH5JsonResponse sees it only once the rows exist.
                    dao.callBatchTasks(callable);
                    // 保存模型值
                    PreferenceUtils.setAppH5WhiteList(context, (String) params[1]);
                    TruckLogger.logError(TAG, "parse h5 json file is success, and convert into db");
                }
                if (helper != null) {
                    OpenHelperManager.releaseHelper();
                }
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            ((ResourceConfigService) context).finishRequest(TYPE_H5_JSON);
        }

        /**
         * Matches a slash-delimited literal with optional g, i, m or y flags; group 1 is the body
         * between the slashes.
         */
        private static final String REGEX_LITERAL = "^/(.*?)/([gimy]*)$";
        private static Pattern HOST_REGEX_PATTERN = Pattern.compile(REGEX_LITERAL);

        /**
         * Strips the delimiters and flags; for example, /^a\.b$/i becomes ^a\.b$. A value that
         * does not match is returned unchanged.
         */
        private String toHostRegex(String hostRegular) {
            Matcher matcher = HOST_REGEX_PATTERN.matcher(hostRegular);
            if (matcher.find() && matcher.groupCount() > 1) {
                return matcher.group(1);
            }
            return hostRegular;
        }
    }

    /**
     * Removes by object through the Integer cast, because remove(int) would treat the type as a
     * list index. Stops the service only when no pending types remain.
     */
    private void finishRequest(int type) {
        this.pendingTypes.remove((Integer) type);
        if (pendingTypes.isEmpty()) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Drops any leftover entries when the service is destroyed.
        super.onDestroy();
        this.pendingTypes.clear();
    }
}
