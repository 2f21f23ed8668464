/*
 * Imports administrative-area rows from a bundled CSV asset into the Area table, then sets a
 * preference flag so that later intents skip the import. onCreate gets the ORM helper,
 * onHandleIntent runs the import on the IntentService worker thread, and onDestroy releases the
 * helper. The whole file is parsed into memory first. Only then is the table cleared and refilled
 * inside one batch task, so an error while reading or parsing leaves the existing rows unchanged.
 */
package com.bratavik.android.truck.superfleet.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.bratavik.android.truck.superfleet.database.Area;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 加载行政区域数据文件
 */
public class LoadAreaFileService extends IntentService {

  private static final String TAG = "AreaDataInitLoader";

  private static final String AREA_FILE_NAME = "area_list.txt";

  private static final String CSV_SEPARATOR = ",";

  private static final int TYPE_ZERO = 0;
  private static final int TYPE_ONE = 1;
  private static final int TYPE_TWO = 2;
  private static final int TYPE_THREE = 3;

  /**
   * Volatile because it is assigned in onCreate on the main thread and read in onHandleIntent on
   * the worker thread.
   */
  private volatile OrmDBHelper dbHelper;

  public LoadAreaFileService(){
    super(TAG);
  }

  @Override
  public IBinder onBind(final Intent intent) {
    throw new UnsupportedOperationException("Not Connect!");
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    // The ready flag is checked first, so the asset is read only until one import succeeds. A load
    // that returns false leaves the flag unset, and the next intent tries again.
    if (!PreferenceUtils.isAreaDataReady(this) && loadAreaFile()){
      PreferenceUtils.setAreaDataReady(getApplicationContext(), true);
    }
  }

  @Override
  public void onCreate() {
    if (dbHelper == null) {
      dbHelper = OpenHelperManager.getHelper(this, OrmDBHelper.class);
    }
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releasing the helper here balances the getHelper call in onCreate and clears the field.
    releaseDbHelper();
  }

  private void releaseDbHelper(){
    OpenHelperManager.releaseHelper();
    dbHelper = null;
  }

  private boolean loadAreaFile(){
    int lineNumber = 0;
    // One timestamp taken before parsing, stored as the child update time of every row in this
    // import.
    long updateTime = System.currentTimeMillis();
    try {
      InputStreamReader is = new InputStreamReader(getResources().getAssets().open(AREA_FILE_NAME),
              "UTF-8");
      BufferedReader reader = new BufferedReader(is);
      try {
        final List<Area> areas = new ArrayList<Area>();
        String line;
        // 第一行为表头，跳过
        while ((line = reader.readLine()) != null) {
          if (lineNumber != 0) {
            // Columns are code, name, parent code and level. A line with fewer than four fields
            // throws ArrayIndexOutOfBoundsException, and a non-numeric code throws
            // NumberFormatException; neither is an IOException, so neither reaches the catch
            // below.
            String[] items = line.split(CSV_SEPARATOR);
            Area area = new Area();
            area.setChildUpdateTime(updateTime);
            area.setCode(Long.parseLong(items[TYPE_ZERO]));
            area.setName(items[TYPE_ONE]);
            area.setParentCode(items[TYPE_TWO]);
            area.setLevel(items[TYPE_THREE]);
            areas.add(area);
          }
          lineNumber++;
        }
        // Clearing and reinserting inside callBatchTasks runs them together as one batch on the
        // Area DAO, after all lines have parsed.
        dbHelper.getAreaDao().callBatchTasks(new Callable<Void>() {

          @Override
          public Void call() throws Exception {
            TableUtils.clearTable(dbHelper.getConnectionSource(), Area.class);
            for (Area area : areas) {
              dbHelper.getAreaDao().create(area);
            }
            return null;
          }

        });
      } finally {
        reader.close();
        is.close();
      }
      // Reached only after the batch has run, so true means the table was refilled.
      return true;
    } catch (IOException e) {
      // Any I/O failure while opening or reading the asset is logged and reported as false, which
      // keeps the ready flag unset.
      TruckLogger.logException(TAG, e);
      return false;
    }

  }


}
