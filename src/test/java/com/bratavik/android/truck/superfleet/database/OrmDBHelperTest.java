package com.bratavik.android.truck.superfleet.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The truck_manager database: a fresh install builds every table (with BaseTable's _id and userId
 * columns), and a database written by an older app version is upgraded to the current schema.
 */
@RunWith(RobolectricTestRunner.class)
public class OrmDBHelperTest {

    /**
     * The upgrade tests use a file of their own, so they never open truck_manager at an older
     * version.
     */
    private static final String UPGRADE_DB = "truck_manager_upgrade_test";

    /**
     * These tables must all be present; other tables may exist too, because only containment is
     * checked.
     */
    private static final List<String> TABLES = Arrays.asList("driver", "truck", "notificationSummary",
            "trucksnotificationdetail", "driversnotificationdetail", "login_info", "resource_configure",
            "message_detail", "area", "message_summary", "driver_added", "image_resource", "domain",
            "storage_data", "storage_cache_files", "h5_resource_white_list", "smartEyeInfo",
            "advertisement_image_by_type", "event_smart_photo");

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Kept in a field so tearDown can close it; it stays null in the Parcel test, which needs no
     * database.
     */
    private OrmDBHelper helper;

    @After
    public void tearDown() {
        if (helper != null) {
            helper.close();
        }
    }

    @Test
    public void createsEveryTableOnFreshInstall() {
        helper = new OrmDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(17, db.getVersion());
        List<String> tables = tableNames(db);
        for (String table : TABLES) {
            assertTrue("missing table " + table, tables.contains(table));
        }
        assertTrue(columns(db, "truck").containsAll(Arrays.asList("_id", "userId", "truckId", "alias")));
        assertTrue(columns(db, "smartEyeInfo").containsAll(Arrays.asList("_id", "userId")));
        // The default constructor writes its database under the name truck_manager.
        assertTrue(context.getDatabasePath("truck_manager").exists());
    }

    @Test
    public void storesRowsWithIdAndUser() {
        helper = new OrmDBHelper(context);
        Truck truck = new Truck();
        truck.setTruckId("T-1");
        truck.setCarNum("A12345");
        truck.setUserId("user-1");
        helper.getTruckDao().create(truck);
        // create is expected to fill in the generated _id, so a stored truck has an id above 0.
        assertTrue(truck.getId() > 0);

        Truck stored = helper.getTruckDao().queryForEq("userId", "user-1").get(0);
        assertEquals(truck.getId(), stored.getId());
        assertEquals("T-1", stored.getTruckId());

        // the same truck for another user is its own row (userId is part of the unique combination)
        Truck other = new Truck();
        other.setTruckId("T-1");
        other.setUserId("user-2");
        helper.getTruckDao().create(other);
        // Two rows show that the same truckId with a different userId was stored separately and
        // not merged.
        assertEquals(2, helper.getTruckDao().countOf());
    }

    @Test
    public void baseColumnsTravelThroughParcel() {
        TrucksNotificationDetail detail = new TrucksNotificationDetail();
        detail.setId(42);
        detail.setUserId("user-1");
        detail.setTruckId("T-9");
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what writeToParcel wrote, not from the
        // end.
        parcel.setDataPosition(0);
        TrucksNotificationDetail copy = TrucksNotificationDetail.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(42, copy.getId());
        assertEquals("user-1", copy.getUserId());
        assertEquals("T-9", copy.getTruckId());
    }

    @Test
    public void upgradesFromVersion15() {
        // a version 15 database: no event_smart_photo table, the smart-photo columns missing from
        // the notification details, and no host/fold/md5 columns in the H5 white list
        helper = new OrmDBHelper(context, UPGRADE_DB, null, 15);
        // The new file is created at version 15 with the tables the helper builds; the statements
        // below remove what version 15 did not have.
        SQLiteDatabase old = helper.getWritableDatabase();
        old.execSQL("DROP TABLE event_smart_photo");
        dropColumns(old, "trucksnotificationdetail", "show_photo", "media", "smart_photo_down", "channel");
        dropColumns(old, "h5_resource_white_list", "host_regular", "fold_name", "file_md5");
        // These rows are written in the old shape so the test can see which of them the upgrade
        // keeps.
        old.execSQL("INSERT INTO h5_resource_white_list (userId, group_type, url) VALUES (?, ?, ?)",
                new Object[] {"user-1", 1, "http://portal.fleet.example/a.js"});
        old.execSQL("INSERT INTO trucksnotificationdetail (userId, notification_id, truckid) VALUES (?, ?, ?)",
                new Object[] {"user-1", 7, "T-1"});
        // Confirms that dropColumns really removed the column before the upgrade runs.
        assertFalse(columns(old, "h5_resource_white_list").contains("fold_name"));
        // Closing leaves version 15 on disk, so opening at 17 below goes through the upgrade from
        // 15.
        helper.close();

        helper = new OrmDBHelper(context, UPGRADE_DB, null, 17);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(17, db.getVersion());
        assertTrue(tableNames(db).contains("event_smart_photo"));
        assertTrue(columns(db, "trucksnotificationdetail")
                .containsAll(Arrays.asList("show_photo", "media", "smart_photo_down", "channel")));
        assertTrue(columns(db, "h5_resource_white_list")
                .containsAll(Arrays.asList("host_regular", "fold_name", "file_md5")));
        // the version 16 step empties the H5 list; the notification row survives
        assertEquals(0, helper.getH5ResourceDao().countOf());
        assertEquals(1, helper.getTrucksNotificationDetailDao().countOf());

        H5Resource resource = new H5Resource();
        resource.setUserId("user-1");
        // A row written in the current shape after the upgrade shows that the added fold_name
        // column can be stored and read back.
        resource.setGroupType(H5Resource.TYPE_CACHE_ALWAYS);
        resource.setCellUrl("/app/main.js");
        resource.setFoldName("app");
        helper.getH5ResourceDao().create(resource);
        assertEquals("app", helper.getH5ResourceDao().queryForAll().get(0).getFoldName());
    }

    @Test
    public void upgradesFromVersion9() {
        // a version 9 database: no H5 white list, cache file or smart photo tables yet, and the
        // image and notification columns of later versions missing
        helper = new OrmDBHelper(context, UPGRADE_DB, null, 9);
        SQLiteDatabase old = helper.getWritableDatabase();
        old.execSQL("DROP TABLE h5_resource_white_list");
        old.execSQL("DROP TABLE storage_cache_files");
        old.execSQL("DROP TABLE event_smart_photo");
        old.execSQL("DROP TABLE image_resource");
        // image_resource is replaced with a three-column table, leaving the later image columns to
        // the upgrade; the test itself checks only the version and the H5 list columns.
        old.execSQL("CREATE TABLE image_resource (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, is_deleted INTEGER)");
        dropColumns(old, "trucksnotificationdetail", "show_photo", "media", "smart_photo_down", "channel");
        helper.close();

        helper = new OrmDBHelper(context, UPGRADE_DB, null, 17);
        SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(17, db.getVersion());
        assertTrue(columns(db, "h5_resource_white_list")
                .containsAll(Arrays.asList("host_regular", "fold_name", "file_md5")));
    }

    @Test
    public void aTruckWithoutAliasIsStoredWithoutOne() {
        helper = new OrmDBHelper(context);
        Truck truck = new Truck();
        truck.setTruckId("T-2");
        truck.setCarNum("B54321");
        truck.setUserId("user-1");
        // No alias is set, and the stored truck is expected to read back with a null alias, not
        // some default value.
        OrmDBUtils.createOrUpdateTruck(helper.getTruckDao(), "user-1", truck);
        assertEquals(null, OrmDBUtils.getTruckList(helper.getTruckDao(), "user-1").get(0).getAlias());
    }

    private static List<String> tableNames(SQLiteDatabase db) {
        List<String> names = new ArrayList<String>();
        // sqlite_master also lists internal tables such as sqlite_sequence, which AUTOINCREMENT
        // creates; that does no harm here, since callers only test for containment.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /** Rebuilds the table, from its own CREATE statement, without the given columns; keeps its rows. */
    private static void dropColumns(SQLiteDatabase db, String table, String... dropped) {
        String createSql;
        Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table});
        try {
            // A table that does not exist leaves the cursor empty, and getString then throws.
            cursor.moveToFirst();
            createSql = cursor.getString(0);
        } finally {
            cursor.close();
        }
        for (String column : dropped) {
            // Removes the first "`column` definition," up to the next comma and any whitespace
            // after it. For example, "`a` INTEGER , `b` TEXT" loses "`a` INTEGER , ". A column
            // with no comma after it is not matched, and the assert below then fails.
            String reduced = createSql.replaceFirst("`" + column + "` [^,]*,\\s*", "");
            assertFalse("column " + column + " not found in " + createSql, reduced.equals(createSql));
            createSql = reduced;
        }
        // The surviving column names are read from the live table before the rename; the same list
        // is then used on both sides of the copy.
        List<String> kept = columns(db, table);
        kept.removeAll(Arrays.asList(dropped));
        StringBuilder list = new StringBuilder();
        for (String column : kept) {
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append('`').append(column).append('`');
        }
        // SQLite's rebuild sequence: rename the old table, create the reduced one under the
        // original name, copy the rows, then drop the copy.
        db.execSQL("ALTER TABLE `" + table + "` RENAME TO old_copy");
        db.execSQL(createSql);
        // The columns are named on both sides, so each value lands in its same-named column even
        // though the new table has fewer columns.
        db.execSQL("INSERT INTO `" + table + "` (" + list + ") SELECT " + list + " FROM old_copy");
        db.execSQL("DROP TABLE old_copy");
    }
}
