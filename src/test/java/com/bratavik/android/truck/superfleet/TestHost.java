package com.bratavik.android.truck.superfleet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.SystemClock;

import com.bratavik.android.network.http.client.CommandQueue;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What a device gives the app and Robolectric, its host here, does not: a signing certificate on the
 * app's package (AesCipherUtils derives its key from it) and local services that really bind (the
 * screens cast the binder to the service's LocalBinder), a clock at today's date (the framework's clock
 * starts in 1970 under Robolectric while the app's own code reads the real time), and a fresh
 * database helper and toast history for each new application. Called by FleetServerRule and the start.
 */
public final class TestHost {

    private static final String[] BOUND_SERVICES = {
            "com.bratavik.android.truck.superfleet.service.NotificationDetailResolveGpsService",
            "com.bratavik.android.truck.superfleet.service.NotificationDetailResolveSmartPhotoService",
            "com.bratavik.android.truck.superfleet.service.ResolveTruckServerService",
            "com.bratavik.android.truck.superfleet.service.NfcResolveService"};

    private TestHost() {
    }

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        OpenHelperManager.setHelper(null);
        // A new process has shown no toast yet (ToastManager drops a repeat of the last one within 3 s).
        Field lastToast = ToastManager.class.getDeclaredField("lastMessage");
        lastToast.setAccessible(true);
        lastToast.set(null, null);
        // A new process has a new event bus: screens of an earlier test, never destroyed, stay on the old one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(readCertificate())};
        for (String name : BOUND_SERVICES) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            Intent intent = new Intent(app, type);
            IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
        }
    }

    /** Runs the next service of this class that the app started, as the system would start it. */
    public static <T extends Service> ServiceController<T> startNextService(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper until no request of the app's queue (CommandQueue, one per process) is on
     * the way and the replies are delivered. A reply still on the way when a test ends would otherwise
     * reach its screen, and the shared main looper, during the next test.
     */
    public static void awaitRequests() throws Exception {
        Field field = CommandQueue.class.getDeclaredField("mBaseClient");
        field.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) field.get(CommandQueue.getInstance())).dispatcher();
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            }
        });
        FleetServerRule.idleLooper();
    }

    private static byte[] readCertificate() throws Exception {
        InputStream in = TestHost.class.getResourceAsStream("/test-signing.der");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
