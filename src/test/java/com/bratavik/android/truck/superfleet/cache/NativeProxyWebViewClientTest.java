/*
 * Checks that NativeProxyWebViewClient answers a WebView request with a file from the external
 * cache folder when an H5Resource row matches the request's host and path, and returns null for a
 * path the list does not name. The test stores the row and writes the file itself, then calls
 * shouldInterceptRequest twice on the listed URL and once on another. tearDown releases the ORM
 * helper that the test obtained.
 */
package com.bratavik.android.truck.superfleet.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.bratavik.android.truck.superfleet.database.H5Resource;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

/** The web cache: a white-listed H5 page is served to the WebView from the cache folder. */
@RunWith(RobolectricTestRunner.class)
public class NativeProxyWebViewClientTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * Builds a minimal main-frame GET request with no headers; only the URL differs between calls.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void whiteListedPageIsServedFromTheCacheFolderEveryTime() throws Exception {
        // Reports external storage as mounted and maps .html to text/html, so the cached page can
        // be located and given a MIME type.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("html", "text/html");
        // Clears any helper left in OpenHelperManager, so getHelper builds a new one for this
        // context.
        OpenHelperManager.setHelper(null);
        OrmDBHelper helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
        H5Resource resource = new H5Resource();
        resource.setGroupType(1);
        resource.setFoldName("fms");
        // hostRegular is a regular expression for the host, anchored so that it matches
        // "h5.example" exactly; cellUrl is the path, and foldName is the subfolder under
        // truck_cache.
        resource.setHostRegular("^h5\\.example$");
        resource.setCellUrl("/app/Monitor.html");
        resource.setFileMd5("");
        helper.getH5ResourceDao().create(resource);
        // The file path is built from the row: the cache dir, then "truck_cache", then the fold
        // "fms", then the cell URL "/app/Monitor.html".
        File page = new File(context.getExternalCacheDir(), "truck_cache/fms/app/Monitor.html");
        page.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(page);
        out.write("<html>cached</html>".getBytes("UTF-8"));
        out.close();

        NativeProxyWebViewClient client = new NativeProxyWebViewClient(context) {
        };
        // No WebView is passed, so the test expects the request alone to decide the answer.
        WebResourceResponse response = client.shouldInterceptRequest(null, request("http://h5.example/app/Monitor.html"));
        // A Scanner with the "\A" delimiter reads the whole stream as one token.
        assertEquals("<html>cached</html>", new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next());
        // Serving the page is expected to record exactly one cache-file row.
        assertEquals(1, helper.getCacheFileDao().countOf());
        // the second load finds the recorded file again
        assertNotNull(client.shouldInterceptRequest(null, request("http://h5.example/app/Monitor.html")));
        // a page outside the white list goes to the network
        assertNull(client.shouldInterceptRequest(null, request("http://h5.example/app/other.html")));
    }
}
