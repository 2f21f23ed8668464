package com.bratavik.android.truck.superfleet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.bratavik.fleetserver.FleetServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the fleet-server stand-in for one test, with the data the test gives, and points the app at it
 * the way the start command does (the host_url setting, the host refresh pinned, superfleet.hosts).
 */
public class FleetServerRule extends ExternalResource {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final TemporaryFolder mFolder = new TemporaryFolder();
    private FleetServer mServer;

    @Override
    protected void before() throws Throwable {
        TestHost.setUp();
        mFolder.create();
        mServer = new FleetServer(mFolder.getRoot());
        String base = mServer.start(0);
        pointHostsAt(base);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("host_url", "{\"http\":\"" + base + "\",\"https\":\"" + base + "\"}")
                .putLong("host_url_update_time", Long.MAX_VALUE)
                .putInt("current_version_code", 11)
                .commit();
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Maps the fixed hosts that the code names (quick pay, host centre, WeChat's token service, and
     * the built-in service host that CommonUtils.getHostUrl falls back to once the preferences are
     * wiped) to the stand-in.
     */
    public static void pointHostsAt(String base) {
        System.setProperty("superfleet.hosts", "https://api-pay.example=" + base
                + ",https://hostcenter.example=" + base + ",https://api.weixin.qq.com=" + base
                + ",http://service-host.example=" + base + ",https://service-host.example=" + base);
    }

    /**
     * Sets the framework's clock (which starts in 1970 under Robolectric) to the real time again,
     * as TestHost.setUp does before each test.
     */
    public static void setClockToNow() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Override
    protected void after() {
        // Runs what the test left queued before Robolectric drops it: Butter Knife re-enables clicks
        // (a static flag of DebouncingOnClickListener) from a posted runnable; the app's requests still
        // on the way come back to this test's screens, not the next test's.
        try {
            TestHost.awaitRequests();
        } catch (Throwable ignored) {
            // The test's own outcome stands.
        }
        mServer.stop();
        System.clearProperty("superfleet.hosts");
        mFolder.delete();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The data file for an app.php method, or "VERB path_with_underscores" for a REST path: a list of cases. */
    public FleetServerRule cases(String name, String casesJson) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(mFolder.getRoot(), name + ".json"));
        try {
            out.write(casesJson.getBytes(UTF8));
        } finally {
            out.close();
        }
        return this;
    }

    /** One reply for every call of the method: {"code":0,"message":"","data":data}. */
    public FleetServerRule reply(String name, String dataJson) throws IOException {
        return cases(name, "[{\"reply\":{\"code\":0,\"message\":\"ok\",\"data\":" + dataJson + "}}]");
    }

    /** One error reply for every call of the method. */
    public FleetServerRule error(String name, int code, String message) throws IOException {
        return cases(name, "[{\"reply\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}]");
    }

    /** The lines of requests.log: "<method or VERB path> <params or body>". */
    public List<String> requests() throws IOException {
        File log = mServer.getRequestLog();
        return log.exists() ? Files.readAllLines(log.toPath(), UTF8) : Collections.<String>emptyList();
    }

    /** The first logged request of a method, or null. */
    public String request(String name) throws IOException {
        for (String line : requests()) {
            if (line.startsWith(name + " ")) {
                return line;
            }
        }
        return null;
    }

    /** Runs the main looper (and lets the HTTP worker threads answer) until the condition holds or 10 s pass. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            idleLooper();
            Thread.sleep(20);
        }
    }

    /** Lets the app's requests in flight answer, then runs what is due on the main looper. */
    public static void idle() {
        try {
            TestHost.awaitRequests();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what is due on the main looper now, without waiting for the app's requests. */
    static void idleLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
