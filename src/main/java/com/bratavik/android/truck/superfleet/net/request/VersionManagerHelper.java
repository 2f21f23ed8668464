/*
 * Checks with the server whether a newer app build exists and drives the upgrade dialog.
 * checkUpgrade sends the fixed version name and code with the platform and turns the answer into
 * listener calls. prepareUpgrade takes such a reply, stores it in preferences and shows the
 * dialog. Choosing upgrade either installs an apk whose stored path still exists or queues a
 * download of the apk and stores the download id. Both dialog buttons also report to the optional
 * dialog listener.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.network.http.client.RequestHandle;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoEntity;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.view.UpgradeDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for a newer app version and shows the upgrade dialog; the new apk is
 * downloaded by DownloadManager and installed by DownloadCompleteReceiver.
 */
public class VersionManagerHelper extends RequestHelper {
    static final String checkUpgradeMethod = "truck.version.checkUpgrade";
    static final String platformKey = "platform";
    /**
     * Sent as text on every check; they are fixed here and not read from the installed package.
     */
    static final String versionNameValue = "V2.6.0";
    static final String versionCodeValue = "11";
    /**
     * File name the apk is downloaded under in the downloads directory.
     */
    private static final String apkFileName = "truckmanager.apk";
    /**
     * Fragment tag the dialog is shown with.
     */
    private static final String dialogTag = "UpgradeDialog";

    /**
     * Receives the outcome of checkUpgrade; onUpgradeAvailable gets every successful reply, even
     * one without data, so the receiver must check it.
     */
    public interface UpgradeCheckListener {
        void onUpgradeAvailable(UpgradeInfoResponse response);

        /**
         * error is the failure's message, or null when there was no Throwable or it had no
         * message.
         */
        void onUpgradeFailed(String error);
    }

    public interface UpgradeDialogListener {
        /**
         * The user chose to upgrade.
         */
        void onDismissed();

        /**
         * The user closed the dialog.
         */
        void onCancelled();
    }

    private final FragmentActivity mActivity;
    private final FragmentManager mFragmentManager;
    /**
     * Optional; while null, the dialog buttons only act on the upgrade itself.
     */
    private UpgradeDialogListener mDialogListener;

    /**
     * The activity is the context for requests and preferences; the manager shows the dialog.
     */
    public VersionManagerHelper(FragmentActivity activity, FragmentManager fragmentManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
    }

    public void setDialogListener(UpgradeDialogListener listener) {
        mDialogListener = listener;
    }

    /**
     * extraParams, when given, are sent along with the version parameters.
     */
    public RequestHandle checkUpgrade(final UpgradeCheckListener listener, Map<String, String> extraParams) {
        // Extra parameters go in first, so the version and platform values below overwrite any
        // extra entry with the same key.
        Map<String, String> parameters = new HashMap<>();
        if (extraParams != null) {
            parameters.putAll(extraParams);
        }
        parameters.put(versionNameKey, versionNameValue);
        parameters.put(versionCodeKey, versionCodeValue);
        // platformAndroid is inherited from RequestHelper.
        parameters.put(platformKey, platformAndroid);
        String requestUrl = buildUrl(checkUpgradeMethod, mActivity);
        return request(mActivity, requestUrl, parameters, UpgradeInfoResponse.class,
                new ResponseCallback<UpgradeInfoResponse>() {
                    @Override
                    public void onSuccess(int commandId, UpgradeInfoResponse response) {
                        // A null listener turns the check into fire and forget.
                        if (listener != null) {
                            listener.onUpgradeAvailable(response);
                        }
                    }

                    @Override
                    public void onFailure(int commandId, Throwable error) {
                        if (listener != null) {
                            listener.onUpgradeFailed(error != null ? error.getMessage() : null);
                        }
                    }
                }, true);
    }

    /**
     * Stores the upgrade info and shows the upgrade dialog; a forcible upgrade has no close button.
     */
    public void prepareUpgrade(UpgradeInfoResponse response) {
        // A null reply, or one without data, ends here: nothing is stored and no dialog appears.
        final UpgradeInfoEntity info = response != null ? response.getData() : null;
        if (info == null) {
            return;
        }
        // Stored before the dialog shows, so the info is kept even if the user closes the dialog.
        PreferenceUtils.setUpgradeInfo(mActivity, response);
        UpgradeDialog dialog = UpgradeDialog.newInstance(info.getDesc());
        dialog.setCloseButtonHidden(info.isForcibleUpgrade());
        dialog.setUpgradeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upgrade starts before the listener hears of it, so a listener that finishes
                // the activity runs after the install or download has begun.
                startUpgrade(info);
                if (mDialogListener != null) {
                    mDialogListener.onDismissed();
                }
            }
        });
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.onCancelled();
                }
            }
        });
        dialog.show(mFragmentManager, dialogTag);
    }

    /**
     * Installs an apk already downloaded and checked, else starts the download.
     */
    private void startUpgrade(UpgradeInfoEntity info) {
        // A stored path counts only while its file exists; e.g. a path whose file was deleted
        // falls through to a new download.
        String apkPath = PreferenceUtils.getLocalApkPath(mActivity);
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
            CommonUtils.installApk(mActivity, apkPath);
        } else if (!TextUtils.isEmpty(info.getDownloadUrl())) {
            long downloadId = CommonUtils.enqueueDownload(mActivity, info.getDownloadUrl(), Environment.DIRECTORY_DOWNLOADS, apkFileName);
            // The id returned for this download is kept in preferences.
            PreferenceUtils.setUpgradeDownloadId(mActivity, downloadId);
        }
    }
}
