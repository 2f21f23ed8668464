/*
 * Runs the app's background services under Robolectric against the FleetServerRule stub and checks
 * what each leaves behind in the ORMLite database, in preferences, in cache files or on the
 * EventBus. Started services are built with Robolectric.buildService and awaited until they stop
 * themselves; bound services are reached through TaskQueueService.LocalBinder and handed work
 * directly. setUp logs in and gives each test a fresh OrmDBHelper, which tearDown releases, so the
 * helper, the stub's recorded requests and the stored rows are the state shared inside one test.
 */
package com.bratavik.android.truck.superfleet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Environment;
import android.os.SystemClock;

import com.bratavik.android.truck.superfleet.FleetServerRule;
import com.bratavik.android.truck.superfleet.TestHost;
import com.bratavik.android.truck.superfleet.TestSession;
import com.bratavik.android.truck.superfleet.cache.CacheFile;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.ResourceConfigure;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;
import com.bratavik.android.truck.superfleet.events.ServiceReportList;
import com.bratavik.android.truck.superfleet.net.entity.reports.TruckReportsRankingEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/**
 * The background services: daily login score, icon configuration download, web-resource download queue,
 * the address and smart-photo look-ups and the truck service-expiry check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * Holds one entry under notice_center and one under message_center, so a successful import
     * stores 2 rows; its md5 is the checksum the matching test announces.
     */
    private static final String CONFIG = "{\"notice_center\":[{\"url\":\"http://img.example/n3.png\",\"code\":3}],"
            + "\"message_center\":[{\"url\":\"http://img.example/m1.png\",\"code\":1}]}";

    @Rule
    public FleetServerRule server = new FleetServerRule();

    private final Context context = FleetServerRule.context();
    /**
     * Opened in setUp and released in tearDown; the test bodies and the services read and write
     * through it.
     */
    private OrmDBHelper helper;

    @Before
    public void setUp() throws Exception {
        TestSession.login(server);
        // a fresh helper on this test's database (the manager keeps the last test's open one)
        OpenHelperManager.setHelper(null);
        helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /**
     * Counts the recorded requests for one API method; the trailing space stops a longer method
     * name that starts with the same text from being counted, so "truck.score.loginScore ..."
     * counts and "truck.score.loginScoreX ..." does not.
     */
    private int count(String method) throws Exception {
        int n = 0;
        for (String line : server.requests()) {
            n += line.startsWith(method + " ") ? 1 : 0;
        }
        return n;
    }

    /**
     * The stub answers with the current time in seconds, which the first run stores; a second
     * start must stop itself at once without asking again, so exactly one loginScore request is
     * recorded.
     */
    @Test
    public void loginScoreIsFetchedOncePerDay() throws Exception {
        // Seconds, matching the timestamp format of the reply; multiplied back by 1000 for the
        // clock.
        final long now = System.currentTimeMillis() / 1000;
        // the framework's clock (DateUtils.isToday) starts at 1970 under Robolectric: set it to today
        SystemClock.setCurrentTimeMillis(now * 1000);
        server.reply("truck.score.loginScore", "{\"timestamp\":" + now + "}");
        final ServiceController<UpdateScoreService> first = Robolectric.buildService(UpdateScoreService.class).create().startCommand(0, 1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(first.get()).isStoppedBySelf();
            }
        });
        assertEquals(now, PreferenceUtils.getLoginScore(context));

        ServiceController<UpdateScoreService> second = Robolectric.buildService(UpdateScoreService.class).create().startCommand(0, 2);
        // No await here: the second service is expected to stop inside startCommand because
        // today's score is already stored.
        assertTrue(shadowOf(second.get()).isStoppedBySelf());
        assertEquals(1, count("truck.score.loginScore"));
    }

    /**
     * Stubs the resource-list reply with the given md5 and a config URL on the stub host, stubs
     * the GET of that file with CONFIG as the body, starts ResourceConfigService with
     * FLAG_RESOURCE_UPDATE=1, waits for it to stop itself and then destroys it so its teardown has
     * run before the caller checks the database.
     */
    private ServiceController<ResourceConfigService> startConfigDownload(String md5) throws Exception {
        server.reply("truck.reslist.getReslist", "{\"md5\":\"" + md5 + "\",\"url\":\""
                + CommonUtils.getHostUrl(context, false) + "/res/config\"}");
        server.cases("GET res_config", "[{\"reply\":" + CONFIG + "}]");
        Intent intent = new Intent(context, ResourceConfigService.class).putExtra(ResourceConfigService.FLAG_RESOURCE_UPDATE, 1);
        final ServiceController<ResourceConfigService> controller = Robolectric.buildService(ResourceConfigService.class, intent)
                .create().startCommand(0, 1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(controller.get()).isStoppedBySelf();
            }
        });
        controller.destroy();
        return controller;
    }

    /**
     * With the real md5 of CONFIG both entries are stored, the request asks for categoryid=1 and
     * the md5 is saved in preferences.
     */
    @Test
    public void iconConfigurationIsDownloadedIntoTheDatabase() throws Exception {
        String md5 = CommonUtils.md5(CONFIG);
        startConfigDownload(md5);
        assertTrue(server.request("truck.reslist.getReslist").contains("categoryid=1"));
        List<ResourceConfigure> rows = helper.getResourceConfigureDao().queryForAll();
        assertEquals(2, rows.size());
        assertEquals(md5, PreferenceUtils.getImageConfigMd5(context));
    }

    /**
     * A checksum that does not match the downloaded body must leave the table empty and no md5
     * saved; both null and empty count as not saved.
     */
    @Test
    public void aConfigurationFileThatDoesNotMatchItsMd5IsNotStored() throws Exception {
        startConfigDownload("0123456789abcdef0123456789abcdef");
        assertEquals(0, helper.getResourceConfigureDao().countOf());
        assertTrue(PreferenceUtils.getImageConfigMd5(context) == null || PreferenceUtils.getImageConfigMd5(context).isEmpty());
    }

    /**
     * External storage is marked mounted and given free blocks so the service can write; the
     * expected md5 is taken over the exact body the stub replies with, so the file passes its
     * check and a cache row records the URL and the full saved path.
     */
    @Test
    public void queuedWebResourceIsDownloadedAndRecordedInTheCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        server.cases("GET h5_page.html", "[{\"reply\":{\"page\":1}}]");
        final String url = CommonUtils.getHostUrl(context, false) + "/h5/page.html";
        File dir = new File(context.getExternalCacheDir(), "truck_cache/fms/h5");
        Intent intent = new Intent(context, CacheResourceQueueDownloadService.class).putExtra("resource_url", url)
                .putExtra("save_path", dir.getPath()).putExtra("file_md5", CommonUtils.md5("{\"page\":1}"));
        Robolectric.buildService(CacheResourceQueueDownloadService.class, intent).create().startCommand(0, 1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return helper.getCacheFileDao().countOf() == 1;
            }
        });
        CacheFile row = helper.getCacheFileDao().queryForAll().get(0);
        assertEquals(url, row.getUrl());
        assertEquals(new File(dir, "page.html").getPath(), row.getFileName());
        assertTrue(new File(dir, "page.html").isFile());
    }

    /**
     * With the md5 "ffff" the download must not survive: once the GET is recorded there is no row
     * to wait for, so the short sleep gives the service time to check and delete the file before
     * the asserts.
     */
    @Test
    public void aWebResourceWithTheWrongMd5IsDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        server.cases("GET h5_page.html", "[{\"reply\":{\"page\":1}}]");
        File dir = new File(context.getExternalCacheDir(), "truck_cache/fms/h5");
        Intent intent = new Intent(context, CacheResourceQueueDownloadService.class)
                .putExtra("resource_url", CommonUtils.getHostUrl(context, false) + "/h5/page.html")
                .putExtra("save_path", dir.getPath()).putExtra("file_md5", "ffff");
        Robolectric.buildService(CacheResourceQueueDownloadService.class, intent).create().startCommand(0, 1);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return server.request("GET h5_page.html") != null;
            }
        });
        Thread.sleep(300);
        assertTrue(!new File(dir, "page.html").exists());
        assertEquals(0, helper.getCacheFileDao().countOf());
    }

    /** Binds a local service the way the screens do and returns it. */
    private TaskQueueService bind(Class<?> type) throws Exception {
        // A one-element array lets the anonymous connection hand the service back; idle() lets
        // Robolectric deliver onServiceConnected, and if no connection arrives this returns null.
        final TaskQueueService[] bound = new TaskQueueService[1];
        context.bindService(new Intent(context, type), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound[0] = ((TaskQueueService.LocalBinder) service).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        FleetServerRule.idle();
        return bound[0];
    }

    /**
     * Persists a detail row for the logged-in user with notification id 77, truck t1 and
     * coordinates, and returns the same object so a service can be given the stored row.
     */
    private TrucksNotificationDetail detailRow() {
        TrucksNotificationDetail row = new TrucksNotificationDetail();
        row.setUserId(TestSession.USER_ID);
        row.setNotificationId(77);
        row.setTruckId("t1");
        row.setLatitude(59.9);
        row.setLongitude(10.7);
        helper.getTrucksNotificationDetailDao().create(row);
        return row;
    }

    /**
     * The bound service sends truckid and noticeid in a JSON body and writes the stub's first
     * address into the stored row; the test polls the database until that address appears.
     */
    @Test
    public void aNotificationsAddressIsLookedUpAndStoredInItsRow() throws Exception {
        TrucksNotificationDetail row = detailRow();
        server.reply("truck.map.geoCode", "[{\"address\":\"Harbour Road 1\"}]");
        ((NotificationDetailResolveGpsService) bind(NotificationDetailResolveGpsService.class)).resolveDetail(row);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Harbour Road 1".equals(helper.getTrucksNotificationDetailDao().queryForAll().get(0).getAddress());
            }
        });
        String sent = server.request("truck.map.geoCode");
        assertTrue(sent, sent.contains("\"truckid\":\"t1\"") && sent.contains("\"noticeid\":77"));
    }

    /**
     * Here the look-up goes through IntentUtils, which starts ResolveGpsService from a bare
     * activity; TestHost.startNextService runs that started service, and after it stops itself the
     * row holds the stub's address.
     */
    @Test
    public void aDetailListsAddressesAreLookedUpByTheStartedService() throws Exception {
        server.reply("truck.map.geoCode", "[{\"address\":\"Dock Street 2\"}]");
        IntentUtils.resolveDetailGps(Robolectric.buildActivity(Activity.class).get(), Collections.singletonList(detailRow()));
        final ServiceController<ResolveGpsService> controller = TestHost.startNextService(ResolveGpsService.class);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(controller.get()).isStoppedBySelf();
            }
        });
        assertEquals("Dock Street 2", helper.getTrucksNotificationDetailDao().queryForAll().get(0).getAddress());
        assertTrue(server.request("truck.map.geoCode").contains("\"noticeid\":77"));
    }

    /**
     * A channel with photoStatus 1 and a file path must set showPhoto to 1 on the detail row and
     * store the path as an event smart-photo row; the request body carries noticeId 77.
     */
    @Test
    public void aNotificationsSmartPhotoIsLookedUpAndStored() throws Exception {
        TrucksNotificationDetail row = detailRow();
        server.reply("truck.remotecamera.getDataByEventType", "[{\"truckId\":\"t1\",\"noticeId\":77,"
                + "\"channel\":[{\"channelId\":2,\"photoStatus\":1,\"filePath\":\"http://img.example/p.jpg\"}]}]");
        ((NotificationDetailResolveSmartPhotoService) bind(NotificationDetailResolveSmartPhotoService.class)).resolveDetail(row);
        FleetServerRule.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return helper.getTrucksNotificationDetailDao().queryForAll().get(0).getShowPhoto() == 1;
            }
        });
        assertEquals("http://img.example/p.jpg", helper.getEventSmartPhotoDao().queryForAll().get(0).getFilePath());
        assertTrue(server.request("truck.remotecamera.getDataByEventType").contains("\"noticeId\":77"));
    }

    /**
     * EventBus of this generation finds handlers by the public onEventMainThread name; posted
     * keeps the last ServiceReportList so the test can poll for it.
     */
    public static class ReportListener {
        ServiceReportList posted;

        public void onEventMainThread(ServiceReportList list) {
            posted = list;
        }
    }

    /**
     * EventBus.getDefault() is shared by the whole process, so the listener is unregistered in
     * finally to keep it from catching events in later tests; truck t2 with restDays 0 must appear
     * both among the rankings and among the out-of-date services of the posted report.
     */
    @Test
    public void queuedTrucksAreCheckedForServiceExpiry() throws Exception {
        final ReportListener listener = new ReportListener();
        EventBus.getDefault().register(listener);
        try {
            server.reply("truck.truck.getTrucksServStatus", "[{\"truckId\":\"t2\",\"restDays\":0}]");
            TruckReportsRankingEntity ranking = new TruckReportsRankingEntity();
            ranking.setTruckId("t2");
            ((ResolveTruckServerService) bind(ResolveTruckServerService.class)).enqueue(ranking);
            FleetServerRule.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return listener.posted != null;
                }
            });
            assertTrue(server.request("truck.truck.getTrucksServStatus").contains("t2"));
            assertEquals("t2", listener.posted.getRankings().get(0).getTruckId());
            assertEquals("t2", listener.posted.getOutOfDateServices().get(0).getTruckId());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
