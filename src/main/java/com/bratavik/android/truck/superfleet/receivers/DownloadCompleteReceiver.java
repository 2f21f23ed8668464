/*
 * Handles download-finished broadcasts for the app upgrade package. It acts only when the
 * broadcast's id matches the download id saved in preferences, then clears that id, checks that
 * truckmanager.apk exists in the public Downloads folder, and compares its MD5 with the one in the
 * stored upgrade info. A matching file is saved as the local APK path and installed; an empty or
 * mismatched file triggers a toast, is deleted, and a new download of the same URL is queued with
 * its id saved, so the check runs again on the next completion broadcast.
 */
package com.bratavik.android.truck.superfleet.receivers;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "DownloadCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 means no id, both for a missing extra and for a cleared preference, so a zero id never
        // matches.
        long referenceId = 0;
        try {
            // An exception while reading the extra leaves the id at 0, so the broadcast is
            // ignored.
            referenceId = intent != null ? intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0) : 0;
        } catch (Exception e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        long prefDownloadId = PreferenceUtils.getUpgradeDownloadId(context);
        if (referenceId != 0 && referenceId == prefDownloadId) {
            String fileRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File localFile = new File(fileRootPath, "truckmanager.apk");
            // Because the id is cleared before any file check, a missing file or missing upgrade
            // info ends the cycle with no retry.
            PreferenceUtils.setUpgradeDownloadId(context, 0);// Clear downloadId when receive complete broadcast.
            // When received complete broadcast, the file may not exists, check it.
            if (localFile.exists()) {
                UpgradeInfoResponse upgradeInfoResponse = PreferenceUtils.getUpgradeInfo(context);
                // Without stored upgrade info there is no MD5 or URL to use, so the file is left
                // untouched.
                if (upgradeInfoResponse != null && upgradeInfoResponse.getData() != null) {
                    UpgradeInfoEntity upgradeInfoEntity = upgradeInfoResponse.getData();
                    boolean needToRemove = false;
                    if (localFile.length() > 0) {
                        String remoteMd5 = upgradeInfoEntity.getFileMd5();
                        String localFileMd5 = CommonUtils.fileMd5(localFile);
                        // A null on either side counts as a mismatch, so failing to hash the file
                        // also leads to deletion and a new download.
                        if (remoteMd5 == null || localFileMd5 == null || !remoteMd5.equals(localFileMd5)) {
                            needToRemove = true;
                            ToastManager.show(context, R.string.label_apk_is_broken, Toast.LENGTH_LONG);
                        } else {/*Install new version apk, and store file path to preference.*/
                            PreferenceUtils.setLocalApkPath(context, localFile.getAbsolutePath());
                            CommonUtils.installApk(context, localFile.getAbsolutePath());
                        }
                    } else {
                        // An empty file gets a toast chosen by current connectivity, but in both
                        // cases it is removed and downloaded again.
                        if (CommonUtils.isNetworkAvailable(context)) {
                            ToastManager.show(context, R.string.label_apk_is_broken, Toast.LENGTH_LONG);
                        } else {
                            ToastManager.show(context, R.string.label_network_is_not_available, Toast.LENGTH_LONG);
                        }
                        needToRemove = true;
                    }
                    // The new download is queued only if the delete succeeds; otherwise the saved
                    // id stays 0 and nothing more happens.
                    if (needToRemove && localFile.delete()) {
                        PreferenceUtils.setLocalApkPath(context, "");
                        storeApkPath(context, upgradeInfoEntity.getDownloadUrl());
                    }
                }
            }
        }
    }

    private void storeApkPath(Context context, String upgradeUrl) {
        // The returned id becomes the saved id the next completion broadcast is matched against;
        // the file name must equal the one onReceive checks.
        long downloadId = CommonUtils.enqueueDownload(context, upgradeUrl, Environment.DIRECTORY_DOWNLOADS, "truckmanager.apk");
        PreferenceUtils.setUpgradeDownloadId(context, downloadId);
    }


}
