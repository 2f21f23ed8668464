/*
 * Tests the upgrade download's completion broadcast. setUp writes a small file as the downloaded
 * APK and stores download id 5. complete() saves upgrade info with the given md5 and URL, then
 * broadcasts completion for id 5 to the app's own package and idles. If the md5 matches the file,
 * the app starts an ACTION_VIEW install for the file, stores its path and resets the stored
 * download id to 0. If it does not, the file is deleted and DownloadManager is asked again for the
 * same URL and destination.
 */
package com.bratavik.android.truck.superfleet.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.net.entity.UpgradeInfoResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.JsonParser2;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The upgrade download's completion broadcast: the APK is installed when its md5 matches, else downloaded again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCompleteReceiverTest {

    private static final String URL = "http://download.example/truckmanager.apk";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private final Context context = FleetServerRule.context();
    private File apk;

    @Before
    public void setUp() throws Exception {
        // The APK sits in the public Downloads directory, the same place the download is requested
        // into when it is fetched again.
        apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), "truckmanager.apk");
        apk.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(apk);
        out.write("apk-bytes".getBytes("UTF-8"));
        out.close();
        // Id 5 is the one the broadcast reports, so the receiver knows this completion belongs to
        // the upgrade download.
        PreferenceUtils.setUpgradeDownloadId(context, 5);
    }

    private void complete(String md5) throws Exception {
        PreferenceUtils.setUpgradeInfo(context, JsonParser2.parse("{\"code\":0,\"data\":{\"md5str\":\"" + md5
                + "\",\"downloaduri\":\"" + URL + "\"}}", UpgradeInfoResponse.class));
        // setPackage limits the broadcast to this app's receivers.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(context.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 5L));
        FleetServerRule.idle();
    }

    @Test
    public void aCompleteDownloadIsInstalled() throws Exception {
        // The md5 is computed from the file itself, so it always matches.
        complete(CommonUtils.fileMd5(apk));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals(apk.getAbsolutePath(), PreferenceUtils.getLocalApkPath(context));
        // After installing, the stored download id is reset to 0.
        assertEquals(0, PreferenceUtils.getUpgradeDownloadId(context));
    }

    @Test
    public void aBrokenDownloadIsDeletedAndDownloadedAgain() throws Exception {
        // A well-formed md5 that differs from the file's, so the check fails.
        complete("0123456789abcdef0123456789abcdef");
        assertFalse(apk.exists());
        // The new request is looked up by the download id the receiver stored after requesting it
        // again.
        DownloadManager.Request request = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                .getRequest(PreferenceUtils.getUpgradeDownloadId(context));
        assertEquals(Uri.parse(URL), shadowOf(request).getUri());
        assertEquals(Uri.fromFile(apk), shadowOf(request).getDestination());
    }
}
