/*
 * Checks the one-time area import: LoadAreaFileService's onHandleIntent is called directly on the
 * test thread, so the import finishes before the asserts without going through the IntentService
 * worker. Each test opens an OrmDBHelper and releases it afterwards, and reads the area table and
 * the ready flag in PreferenceUtils.
 */
package com.bratavik.android.truck.superfleet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.bratavik.android.truck.superfleet.database.Area;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The area import: the service reads assets/area_list.txt into the area table once, and marks
 * the import done.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadAreaFileServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private OrmDBHelper helper;

    @Before
    public void setUp() {
        helper = OpenHelperManager.getHelper(context, OrmDBHelper.class);
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void fillsAreaTableFromAsset() throws Exception {
        // Robolectric gives each test a fresh application and preferences, so the flag starts
        // false even after another test has imported.
        assertFalse(PreferenceUtils.isAreaDataReady(context));
        Intent intent = new Intent(context, LoadAreaFileService.class);
        ServiceController<LoadAreaFileService> controller = Robolectric.buildService(LoadAreaFileService.class, intent);
        controller.create();
        // Called directly so the import runs synchronously on this thread.
        controller.get().onHandleIntent(intent);
        controller.destroy();

        assertTrue(PreferenceUtils.isAreaDataReady(context));
        // 35 rows in all, of which 6 are provinces and 20 districts, leaving 9 at other levels;
        // the row with area code 440300 (queried as a long) has parent code "440000" (stored as
        // text) and city level.
        assertEquals(35, helper.getAreaDao().countOf());
        Area shenzhen = helper.getAreaDao().queryForEq(Area.COLUMN_AREA_CODE, 440300L).get(0);
        assertEquals("深圳市", shenzhen.getName());
        assertEquals("440000", shenzhen.getParentCode());
        assertEquals(Area.LEVEL_CITY, shenzhen.getLevel());
        assertEquals(6, helper.getAreaDao().queryForEq(Area.COLUMN_LEVEL, Area.LEVEL_PROVINCE).size());
        assertEquals(20, helper.getAreaDao().queryForEq(Area.COLUMN_LEVEL, Area.LEVEL_DISTRICT).size());
    }

    /**
     * After a first import every area row is deleted; a second call must not read the asset again,
     * so the table stays empty.
     */
    @Test
    public void importsOnlyOnce() throws Exception {
        Intent intent = new Intent(context, LoadAreaFileService.class);
        ServiceController<LoadAreaFileService> controller = Robolectric.buildService(LoadAreaFileService.class, intent);
        controller.create();
        controller.get().onHandleIntent(intent);
        helper.getAreaDao().deleteBuilder().delete();
        controller.get().onHandleIntent(intent);
        controller.destroy();
        assertEquals(0, helper.getAreaDao().countOf());
    }
}
