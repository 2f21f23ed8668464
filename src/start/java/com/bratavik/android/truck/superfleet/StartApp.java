/*
 * Drives the app end to end inside a Robolectric test. A FleetServer is started from a data
 * folder, the app's stored host preferences are pointed at the base URL it returns, and the
 * manifest's launcher activity is built. A loop then idles the paused main looper, draws the decor
 * view to a PNG, fills the login form when asked, and waits for the next started activity intent,
 * which it builds in turn. The loop ends after the step count or when no activity is started
 * within WAIT_MS, and the finally block stops the server even when a screen throws.
 */
package com.bratavik.android.truck.superfleet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.bratavik.fleetserver.FleetServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start command (see the README): boots the app under Robolectric from the manifest's launcher
 * activity against the fleet-server stand-in on this machine, follows each activity the app starts
 * and saves a PNG of each screen under target/screens.
 *
 * System properties: start.data (data folder, default stubs/fleet-server/data), start.account and
 * start.password (typed into the login screen's own fields), start.steps (screens to follow, 8).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    /**
     * How long next() keeps polling, in wall-clock milliseconds, before it returns null and ends
     * the screen loop.
     */
    private static final long WAIT_MS = 15000;

    @Test
    public void start() throws Exception {
        TestHost.setUp();
        File data = new File(System.getProperty("start.data", "stubs/fleet-server/data"));
        FleetServer server = new FleetServer(data);
        String base = server.start(0);
        FleetServerRule.pointHostsAt(base);
        try {
            pointAppAt(base);
            File screens = new File("target/screens");
            screens.mkdirs();
            Activity activity = launch();
            int steps = Integer.getInteger("start.steps", 8);
            // A null from next() means nothing was started within WAIT_MS, which ends the walk
            // before the step count is reached.
            for (int i = 0; activity != null && i < steps; i++) {
                String name = activity.getClass().getSimpleName();
                // Half a second of looper idling lets posted layout and loading work run before
                // the screen is drawn.
                idle(500);
                // For example, step 3 on LoginActivity gives 03-LoginActivity.png; the zero-padded
                // index keeps the files in screen order when sorted by name.
                File png = new File(screens, String.format("%02d-%s.png", i, name));
                save(activity, png);
                System.out.println("screen " + i + ": " + activity.getClass().getName() + " -> " + png);
                // The match is on the simple class name, and login is tried only when
                // start.account is set.
                if (name.equals("LoginActivity") && System.getProperty("start.account") != null) {
                    logIn(activity);
                }
                activity = next(activity);
            }
            System.out.println("requests sent: " + server.getRequestLog());
        } finally {
            server.stop();
        }
    }

    /** The app's host setting (net.md 2.2): both entries at the stand-in, host refresh pinned. */
    private static void pointAppAt(String base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the values are stored before the launcher activity is
        // built and reads them.
        prefs.edit()
                .putString("host_url", "{\"http\":\"" + base + "\",\"https\":\"" + base + "\"}")
                .putLong("host_url_update_time", Long.MAX_VALUE)
                .putInt("current_version_code", 11)
                .commit();
    }

    private static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // When several launcher activities match, only the first one found is started.
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return start(main);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The class is loaded from the intent's component so Robolectric builds the activity
            // with that same intent; setup() takes it through its lifecycle until it is visible.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next activity the app starts (from this screen or the application). */
    private static Activity next(Activity current) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            // The current activity's started intents are checked first, then the application's, so
            // activities started from the application context are followed too.
            Intent intent = shadowOf(current).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component are passed over, because start() needs a class name.
            if (intent != null && intent.getComponent() != null) {
                return start(intent);
            }
            idle(100);
        }
        return null;
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each pass advances the paused looper's clock by 50 ms and then sleeps 20 ms of real
            // time so other threads can run; the do-while makes at least one pass even for a zero
            // wait.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interrupt visible to callers while the
                // loop runs on to its end time.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void logIn(Activity login) {
        // Where the screen has this button, clicking it first shows the login form.
        View open = find(login, "btn_goto_login");
        if (open != null) {
            open.performClick();
        }
        // Both fields share the id input_content, so each is found inside its own container view,
        // account_item or password_item.
        TextView account = (TextView) find(find(login, "account_item"), "input_content");
        TextView password = (TextView) find(find(login, "password_item"), "input_content");
        View button = find(login, "btn_login");
        if (account == null || password == null || button == null) {
            System.out.println("login screen: fields not found");
            return;
        }
        account.setText(System.getProperty("start.account"));
        password.setText(System.getProperty("start.password", ""));
        button.performClick();
    }

    private static View find(Activity activity, String idName) {
        return find(activity.getWindow().getDecorView(), idName);
    }

    private static View find(View parent, String idName) {
        // getIdentifier returns 0 for an unknown name, and a null parent is also mapped to 0, so a
        // chained lookup yields null instead of throwing.
        int id = parent == null ? 0 : parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName());
        return id == 0 ? null : parent.findViewById(id);
    }

    private static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An activity that has not been laid out reports zero sizes, and createBitmap needs
        // positive ones, so 480 by 800 is used.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }
}
