/*
 * Opens the app's SQLite database through ORMLite, builds all nineteen entity tables on a first
 * install, and migrates older on-disk schemas step by step when the stored version is below
 * DB_VERSION. Callers get typed DAOs from lazily cached getters. The cache fields are shared state
 * that close() clears, so the next getter after reopening asks the helper for a new DAO. onUpgrade
 * runs a chain of independent if blocks keyed on the stored version, so an old install passes
 * through every later step in file order. The private add*Column helpers issue raw ALTER TABLE
 * statements through those same getters.
 */
package com.bratavik.android.truck.superfleet.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bratavik.android.truck.superfleet.cache.CacheFile;
import com.bratavik.android.truck.superfleet.cache.Domain;
import com.bratavik.android.truck.superfleet.cache.StorageData;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of your database. This class also usually provides
 * the DAOs used by the other classes.
 */
public class OrmDBHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Log tag passed to TruckLogger for create and upgrade failures.
     */
    private static final String TAG = "OrmDBHelper";

    /** 数据库名 */
    private static final String DB_NAME = "truck_manager";

    /**
     * Schema versions that onUpgrade compares with the stored version; a test of oldVersion <= N
     * means an install at N or older still needs that step.
     */
    private static final int OLD_VERSION_1 = 1;
    private static final int OLD_VERSION_16 = 16;
    private static final int OLD_VERSION_15 = 15;
    private static final int OLD_VERSION_14 = 14;
    private static final int OLD_VERSION_13 = 13;
    private static final int OLD_VERSION_12 = 12;
    private static final int OLD_VERSION_11 = 11;
    private static final int OLD_VERSION_10 = 10;
    private static final int OLD_VERSION_9 = 9;
    private static final int OLD_VERSION_8 = 8;
    private static final int OLD_VERSION_7 = 7;
    private static final int OLD_VERSION_6 = 6;
    private static final int OLD_VERSION_5 = 5;
    private static final int OLD_VERSION_4 = 4;
    private static final int OLD_VERSION_3 = 3;
    private static final int OLD_VERSION_2 = 2;

    /** 数据库版本号 */
    private static final int DB_VERSION = 17;

    /**
     * Cached DAOs, one per entity, created on first use by the matching getter and reset to null
     * in close().
     */
    private RuntimeExceptionDao<Truck, String> mTruckDao;

    /**
     * Declared without type arguments, so getNotificationSummaryDao hands it out through an
     * unchecked conversion to the typed DAO.
     */
    private RuntimeExceptionDao mNotificationSummaryDao;

    private RuntimeExceptionDao<Driver, String> mDriverDao;

    private RuntimeExceptionDao<TrucksNotificationDetail, String> mTruckNotificationDetailDao;

    private RuntimeExceptionDao<DriversNotificationDetail, String> mDriversNotificationDetailDao;

    private RuntimeExceptionDao<LoginInfo, String> mUserDao;

    private RuntimeExceptionDao<ResourceConfigure, String> mResourceConfigureDao;

    private RuntimeExceptionDao<Area, String> mAreaDao;

    private RuntimeExceptionDao<MessageDetailTable, String> mMessageDetailDao;

    private RuntimeExceptionDao<MessageSummary, Long> mMessageSummaryDao;

    private RuntimeExceptionDao<MyDriver, String> mSimpleDriverDao;

    private RuntimeExceptionDao<AppImageResource, Integer> mAppImageDao;

    private RuntimeExceptionDao<Domain, String> mDomainDao;

    private RuntimeExceptionDao<StorageData, String> mStorageDao;

    private RuntimeExceptionDao<CacheFile, String> mCacheFileDao;

    private RuntimeExceptionDao<H5Resource, Long> mH5ResourcesDao;

    private RuntimeExceptionDao<SmartEyeImage, Long> mTruckCameraInfoDao;

    private RuntimeExceptionDao<AdvertisementImageByType, Long> mImageByTypeDao;

    private RuntimeExceptionDao<EventSmartPhoto, Long> mEventSmartPhotoDao;

    /**
     * Constructor that opens truck_manager at version 17: a new install goes through onCreate, and
     * an install with a lower stored version goes through onUpgrade.
     */
    public OrmDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Passes name, cursor factory and version to OrmLiteSqliteOpenHelper unchanged; a null factory
     * selects SQLite's default cursors.
     */
    public OrmDBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory,
            int databaseVersion) {
        super(context, databaseName, cursorFactory, databaseVersion);
    }

    /**
     * On the first call this asks the helper for a RuntimeExceptionDao, whose methods rethrow
     * SQLException as an unchecked exception; later calls reuse the cached instance until close().
     */
    public RuntimeExceptionDao<NotificationSummary, String> getNotificationSummaryDao() {
        if (null == mNotificationSummaryDao) {
            mNotificationSummaryDao = getRuntimeExceptionDao(NotificationSummary.class);
        }
        return mNotificationSummaryDao;
    }

    /**
     * Same lazy pattern as getNotificationSummaryDao; every getter below follows it with its own
     * cache field.
     */
    public RuntimeExceptionDao<Driver, String> getDriverDao() {
        if (null == mDriverDao) {
            mDriverDao = getRuntimeExceptionDao(Driver.class);
        }
        return mDriverDao;
    }

    public RuntimeExceptionDao<Truck, String> getTruckDao() {
        if (null == mTruckDao) {
            mTruckDao = getRuntimeExceptionDao(Truck.class);
        }
        return mTruckDao;
    }

    public RuntimeExceptionDao<TrucksNotificationDetail, String> getTrucksNotificationDetailDao() {
        if (null == mTruckNotificationDetailDao) {
            mTruckNotificationDetailDao = getRuntimeExceptionDao(TrucksNotificationDetail.class);
        }
        return mTruckNotificationDetailDao;
    }

    public RuntimeExceptionDao<DriversNotificationDetail, String> getDriverNotificationDetailDao() {
        if (null == mDriversNotificationDetailDao) {
            mDriversNotificationDetailDao = getRuntimeExceptionDao(DriversNotificationDetail.class);
        }
        return mDriversNotificationDetailDao;
    }

    public RuntimeExceptionDao<LoginInfo, String> getUserDao() {
        if (mUserDao == null) {
            mUserDao = getRuntimeExceptionDao(LoginInfo.class);
        }
        return mUserDao;
    }

    public RuntimeExceptionDao<ResourceConfigure, String> getResourceConfigureDao() {
        if (mResourceConfigureDao == null) {
            mResourceConfigureDao = getRuntimeExceptionDao(ResourceConfigure.class);
        }
        return mResourceConfigureDao;
    }

    public RuntimeExceptionDao<Area, String> getAreaDao() {
        if (mAreaDao == null) {
            mAreaDao = getRuntimeExceptionDao(Area.class);
        }
        return mAreaDao;
    }

    public RuntimeExceptionDao<MessageDetailTable, String> getMessageDetailDao() {
        if (mMessageDetailDao == null) {
            mMessageDetailDao = getRuntimeExceptionDao(MessageDetailTable.class);
        }
        return mMessageDetailDao;
    }

    public RuntimeExceptionDao<MessageSummary, Long> getMessageSummaryDao() {
        if (mMessageSummaryDao == null) {
            mMessageSummaryDao = getRuntimeExceptionDao(MessageSummary.class);
        }
        return mMessageSummaryDao;
    }

    public RuntimeExceptionDao<MyDriver, String> getMyDriverDao() {
        if (mSimpleDriverDao == null) {
            mSimpleDriverDao = getRuntimeExceptionDao(MyDriver.class);
        }
        return mSimpleDriverDao;
    }

    public RuntimeExceptionDao<AppImageResource, Integer> getAppImageResourceDao() {
        if (mAppImageDao == null) {
            mAppImageDao = getRuntimeExceptionDao(AppImageResource.class);
        }
        return mAppImageDao;
    }

    public RuntimeExceptionDao<Domain, String> getDomainDao() {
        if (mDomainDao == null) {
            mDomainDao = getRuntimeExceptionDao(Domain.class);
        }
        return mDomainDao;
    }

    public RuntimeExceptionDao<StorageData, String> getStorageDao() {
        if (mStorageDao == null) {
            mStorageDao = getRuntimeExceptionDao(StorageData.class);
        }
        return mStorageDao;
    }

    public RuntimeExceptionDao<CacheFile, String> getCacheFileDao() {
        if (mCacheFileDao == null) {
            mCacheFileDao = getRuntimeExceptionDao(CacheFile.class);
        }
        return mCacheFileDao;
    }

    public RuntimeExceptionDao<H5Resource, Long> getH5ResourceDao() {
        if (mH5ResourcesDao == null) {
            mH5ResourcesDao = getRuntimeExceptionDao(H5Resource.class);
        }
        return mH5ResourcesDao;
    }

    public RuntimeExceptionDao<SmartEyeImage, Long> getSmartEyeDao() {
        if (mTruckCameraInfoDao == null) {
            mTruckCameraInfoDao = getRuntimeExceptionDao(SmartEyeImage.class);
        }
        return mTruckCameraInfoDao;
    }

    public RuntimeExceptionDao<AdvertisementImageByType, Long> getAdvertisementImageTypeDao() {
        if (mImageByTypeDao == null) {
            mImageByTypeDao = getRuntimeExceptionDao(AdvertisementImageByType.class);
        }
        return mImageByTypeDao;
    }

    public RuntimeExceptionDao<EventSmartPhoto, Long> getEventSmartPhotoDao() {
        if (mEventSmartPhotoDao == null) {
            mEventSmartPhotoDao = getRuntimeExceptionDao(EventSmartPhoto.class);
        }
        return mEventSmartPhotoDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

        // Runs only when the database file does not exist yet, so each table is built straight
        // from its annotated entity class and no ALTER helper runs here. All creates share one
        // try: if one throws, the tables after it are skipped and the failure is only logged.
        try {
            TableUtils.createTable(connectionSource, Driver.class);
            TableUtils.createTable(connectionSource, Truck.class);
            TableUtils.createTable(connectionSource, NotificationSummary.class);
            TableUtils.createTable(connectionSource, TrucksNotificationDetail.class);
            TableUtils.createTable(connectionSource, DriversNotificationDetail.class);
            // 增加用户表
            TableUtils.createTable(connectionSource, LoginInfo.class);
            // 增加资源表
            TableUtils.createTable(connectionSource, ResourceConfigure.class);
            // 创建消息详情表
            TableUtils.createTable(connectionSource, MessageDetailTable.class);
            // 增加区域表
            TableUtils.createTable(connectionSource, Area.class);
            // 创建消息摘要表
            TableUtils.createTable(connectionSource, MessageSummary.class);
            TableUtils.createTable(connectionSource, MyDriver.class);
            // 缓存图片表
            TableUtils.createTable(connectionSource, AppImageResource.class);
            // 缓存域名
            TableUtils.createTable(connectionSource, Domain.class);
            // 缓存存储数据
            TableUtils.createTable(connectionSource, StorageData.class);
            // 缓存文件
            TableUtils.createTable(connectionSource, CacheFile.class);
            // 缓存H5资源
            TableUtils.createTable(connectionSource, H5Resource.class);
            //智能眼图片表
            TableUtils.createTable(connectionSource, SmartEyeImage.class);
            // 头条图片通过TYPE表
            TableUtils.createTable(connectionSource, AdvertisementImageByType.class);
            // 事件智能图片表
            TableUtils.createTable(connectionSource, EventSmartPhoto.class);

        } catch (SQLException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * No block returns early, so an install at version v runs every step from v upward. For
     * example, oldVersion 9 skips the image_resource create and takes the else branch for the link
     * type, download and picture id columns. It then creates CacheFile, H5Resource, SmartEyeImage,
     * AdvertisementImageByType and EventSmartPhoto, and empties the notification, message, H5 and
     * cache tables. newVersion is not read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Version 1 only: empties the three notification tables; a SQLException here is logged and
        // the steps below still run.
        if (oldVersion == OLD_VERSION_1) {
            try {
                TableUtils.clearTable(connectionSource, NotificationSummary.class);
                TableUtils.clearTable(connectionSource, TrucksNotificationDetail.class);
                TableUtils.clearTable(connectionSource, DriversNotificationDetail.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        // The column helpers call executeRaw on a RuntimeExceptionDao, so a failing ALTER throws
        // an unchecked exception that the SQLException catches in this method do not handle.
        if (oldVersion <= OLD_VERSION_2) {
            addTruckAliasColumn();
            addNotificationSummaryAliasColumn();
        }
        if (oldVersion <= OLD_VERSION_3) {
            addTruckNotificationDetailContentColumn();
        }
        // Creates four tables and empties two notification tables before altering them. Everything
        // shares one try, so a SQLException from an early createTable skips the later creates, the
        // clears and both column helpers.
        if (oldVersion <= OLD_VERSION_4) {
            try {
                // 增加资源表
                TableUtils.createTable(connectionSource, ResourceConfigure.class);
                // 创建消息详情表
                TableUtils.createTable(connectionSource, MessageDetailTable.class);
                // 增加区域表
                TableUtils.createTable(connectionSource, Area.class);
                // 创建消息摘要表
                TableUtils.createTable(connectionSource, MessageSummary.class);

                TableUtils.clearTable(connectionSource, NotificationSummary.class);
                TableUtils.clearTable(connectionSource, TrucksNotificationDetail.class);

                addNotificationSummaryRelativeColumns();
                addTruckNotificationDetailTypeNameAndPointDataColumn();
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        // There is no separate step for version 5, so installs at 5 or 6 both enter here.
        if (oldVersion <= OLD_VERSION_6) {
            try {
                TableUtils.createTable(connectionSource, MyDriver.class);
            } catch (SQLException e) {
                e.printStackTrace();
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        // Installs at 7 or older get image_resource created from the current entity class. The
        // ALTER steps in the else branch therefore run only when the table already existed, that
        // is for oldVersion 8 to 12.
        if (oldVersion <= OLD_VERSION_7) {
            try {
                TableUtils.createTable(connectionSource, AppImageResource.class);
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
            // add table don't add columns
        } else {
            // Reached only with oldVersion 8 or above. For example, oldVersion 10 adds has_down
            // and the two picture id columns, but not is_deleted or the link type columns.
            if (oldVersion <= OLD_VERSION_8) {
                addAppImageResourceDeleteColumn();
            }
            if (oldVersion <= OLD_VERSION_9) {
                addAppImageResourceLinkTypeColumn();
            }
            if (oldVersion <= OLD_VERSION_10) {
                addAppImageResourceDownloadColumn();
            }
            if (oldVersion <= OLD_VERSION_12) {
                addAppImageResourcePictureIdColumn();
            }
        }
        if (oldVersion <= OLD_VERSION_8) {
            // message_detail is created in the version-4 step for installs at 4 or older, so this
            // ALTER is limited to installs at 5 to 8, whose table predates that step.
            if (oldVersion > OLD_VERSION_4) {
                addMessageLinkTypeColumn();
            }
            try {
                // Add table and domain, storage data
                TableUtils.createTable(connectionSource, Domain.class);
                TableUtils.createTable(connectionSource, StorageData.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        // Installs at 9 or older get both tables here, which is why the version-16 step alters
        // h5_resource_white_list only when oldVersion is above 9.
        if (oldVersion <= OLD_VERSION_9) {
            try  {
                TableUtils.createTable(connectionSource, CacheFile.class);
                TableUtils.createTable(connectionSource, H5Resource.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        if (oldVersion <= OLD_VERSION_11) {
            try  {
                TableUtils.createTable(connectionSource, SmartEyeImage.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        // Empties all three notification tables for every install at 13 or older. An install at 1
        // has notificationSummary emptied three times: here, in the version-1 step and in the
        // version-4 step.
        if (oldVersion <= OLD_VERSION_13) {
            try  {
                TableUtils.clearTable(connectionSource, NotificationSummary.class);
                TableUtils.clearTable(connectionSource, TrucksNotificationDetail.class);
                TableUtils.clearTable(connectionSource, DriversNotificationDetail.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        if (oldVersion <= OLD_VERSION_14) {
            // One try: if creating the advertisement table throws, the two message tables are not
            // emptied.
            try  {
                TableUtils.createTable(connectionSource, AdvertisementImageByType.class);
                TableUtils.clearTable(connectionSource, MessageDetailTable.class);
                TableUtils.clearTable(connectionSource, MessageSummary.class);
            } catch (SQLException e) {
                TruckLogger.logError(TAG, e.getMessage());
            }
        }
        if (oldVersion <= OLD_VERSION_15) {
            // addTruckNotificationColumn runs after the create in the same try, so it is skipped
            // if that create throws. Its own failures escape as unchecked exceptions rather than
            // reaching this catch.
            try {
                TableUtils.createTable(connectionSource, EventSmartPhoto.class);
                addTruckNotificationColumn();
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        if (oldVersion <= OLD_VERSION_16) {
            try {
                // Both tables are emptied before the ALTER, so the three new columns start on an
                // empty table; installs at 9 or older were given a fresh table in the version-9
                // step instead.
                TableUtils.clearTable(connectionSource, H5Resource.class);
                TableUtils.clearTable(connectionSource, CacheFile.class);
                if (oldVersion > OLD_VERSION_9) {
                    addH5ResourceColumn();
                }
            } catch (SQLException e) {
                TruckLogger.logException(TAG, e);
            }
        }
    }

    /**
     * Adds three TEXT columns without a default. If a column already exists, SQLite rejects the
     * ALTER and the DAO throws a RuntimeException out of onUpgrade.
     */
    private void addH5ResourceColumn() {
        RuntimeExceptionDao<H5Resource, Long> dao = this.getH5ResourceDao();
        dao.executeRaw("ALTER TABLE h5_resource_white_list ADD  host_regular TEXT");
        dao.executeRaw("ALTER TABLE h5_resource_white_list ADD  fold_name TEXT");
        dao.executeRaw("ALTER TABLE h5_resource_white_list ADD  file_md5 TEXT");
    }

    /**
     * 添加通知中的列
     */
    private void addTruckNotificationColumn() {
        // No DEFAULT is given, so rows already in the table read NULL in all four new columns.
        RuntimeExceptionDao<TrucksNotificationDetail, String> dao = this.getTrucksNotificationDetailDao();
        dao.executeRaw("ALTER TABLE trucksnotificationdetail ADD show_photo INTEGER");
        dao.executeRaw("ALTER TABLE trucksnotificationdetail ADD media INTEGER");
        dao.executeRaw("ALTER TABLE trucksnotificationdetail ADD smart_photo_down INTEGER");
        dao.executeRaw("ALTER TABLE trucksnotificationdetail ADD channel TEXT");
    }

    /**
     * 图片表增加 current_picture_id, last_picture_id
     */
    private void addAppImageResourcePictureIdColumn() {
        RuntimeExceptionDao<AppImageResource, Integer> dao = this.getAppImageResourceDao();
        // Both picture id columns are nullable INTEGERs; existing rows read NULL.
        dao.executeRaw("ALTER TABLE image_resource ADD current_picture_id INTEGER");
        dao.executeRaw("ALTER TABLE image_resource ADD last_picture_id INTEGER");
    }

    /**
     * 图片表增加判断是否下载的列 image_resource
     */
    private void addAppImageResourceDownloadColumn() {
        RuntimeExceptionDao<AppImageResource, Integer> dao = this.getAppImageResourceDao();
        // DEFAULT 0 gives every existing row has_down = 0 rather than NULL.
        dao.executeRaw("ALTER TABLE image_resource ADD has_down INTEGER DEFAULT 0");
    }

    /**
     * 图片表增加上次和当前的link_type image_resource
     */
    private void addAppImageResourceLinkTypeColumn() {
        RuntimeExceptionDao<AppImageResource, Integer> dao = this.getAppImageResourceDao();
        // Existing rows get 1 in both link type columns through the DEFAULT.
        dao.executeRaw("ALTER TABLE image_resource ADD last_link_type INTEGER DEFAULT 1");
        dao.executeRaw("ALTER TABLE image_resource ADD current_link_type INTEGER DEFAULT 1");
    }

    /**
     * 图片表增加删除 image_resource
     */
    private void addAppImageResourceDeleteColumn() {
        RuntimeExceptionDao<AppImageResource, Integer> dao = this.getAppImageResourceDao();
        // No DEFAULT, so existing rows read NULL for is_deleted.
        dao.executeRaw("ALTER TABLE image_resource ADD is_deleted INTEGER");
    }

    /**
     * 消息详情结构改变
     */
    private void addMessageLinkTypeColumn() {
        RuntimeExceptionDao<MessageDetailTable, String> dao = this.getMessageDetailDao();
        // Runs only from the version-8 step for installs at 5 to 8; existing rows read NULL for
        // link_type.
        dao.executeRaw("ALTER TABLE message_detail ADD link_type INTEGER");
    }

    /**
     * 给车辆表增加别名属性
     */
    private void addTruckAliasColumn() {
        // Existing truck rows get a NULL alias.
        getTruckDao().executeRaw("ALTER TABLE truck ADD  alias TEXT");
    }

    /**
     * 给通知摘要表增加车辆别名属性
     */
    private void addNotificationSummaryAliasColumn() {
        getNotificationSummaryDao().executeRaw("ALTER TABLE notificationSummary ADD  carAlias TEXT");
    }

    /**
     * Supplies the SQLite type name that createAddColumnSql appends after the column name.
     */
    private enum ColumnType {
        TEXT("TEXT"), INTEGER("INTEGER"), REAL("REAL");
        private String sqlType;

        ColumnType(String sqlType) {
            this.sqlType = sqlType;
        }

        public String getSqlType() {
            return sqlType;
        }

        public void setSqlType(String sqlType) {
            this.sqlType = sqlType;
        }
    }

    /**
     * Example: ("notificationSummary", "latitude", REAL) gives "ALTER TABLE notificationSummary
     * ADD latitude REAL". Table and column are concatenated as given, so they must be valid SQL
     * identifiers.
     */
    private String createAddColumnSql(String table, String column, ColumnType columnType) {
        return "ALTER TABLE " + table + " ADD " + column + " " + columnType.getSqlType();
    }

    /**
     * 方法描述 给车辆通知详情表增加通知内容属性
     */
    private void addTruckNotificationDetailContentColumn() {
        getTrucksNotificationDetailDao().executeRaw("ALTER TABLE trucksnotificationdetail ADD content TEXT");
    }

    /**
     * 方法描述 给车辆通知详情表增加typename,pointdata属性
     */
    private void addTruckNotificationDetailTypeNameAndPointDataColumn() {

        // Runs in the version-4 step right after trucksnotificationdetail is emptied;
        // resolveGpsTime is stored as REAL.
        String addTypenameSql = createAddColumnSql("trucksnotificationdetail", "typename", ColumnType.TEXT);
        String addPointDataSql = createAddColumnSql("trucksnotificationdetail", "pointdata", ColumnType.TEXT);
        String addGpsTimeSql = createAddColumnSql("trucksnotificationdetail", "resolveGpsTime", ColumnType.REAL);

        RuntimeExceptionDao<TrucksNotificationDetail, String> dao = this.getTrucksNotificationDetailDao();
        dao.executeRawNoArgs(addTypenameSql);
        dao.executeRawNoArgs(addPointDataSql);
        dao.executeRawNoArgs(addGpsTimeSql);
    }

    /**
     * 方法描述 给 通知摘要表增加content,address,latitude,longitude,resolveGpsTime属性
     */
    private void addNotificationSummaryRelativeColumns() {

        // The statements run in this order; if one throws, the columns after it are not added.
        String addContentSql = createAddColumnSql("notificationSummary", "content", ColumnType.TEXT);
        String addAddressSql = createAddColumnSql("notificationSummary", "address", ColumnType.TEXT);
        String addLatitudeSql = createAddColumnSql("notificationSummary", "latitude", ColumnType.REAL);
        String addLongitudeSql = createAddColumnSql("notificationSummary", "longitude", ColumnType.REAL);
        String addGpsTimeSql = createAddColumnSql("notificationSummary", "resolveGpsTime", ColumnType.REAL);

        RuntimeExceptionDao<NotificationSummary, String> dao = this.getNotificationSummaryDao();
        dao.executeRawNoArgs(addContentSql);
        dao.executeRawNoArgs(addAddressSql);
        dao.executeRawNoArgs(addLatitudeSql);
        dao.executeRawNoArgs(addLongitudeSql);
        dao.executeRawNoArgs(addGpsTimeSql);
    }

    /**
     * Closes the helper first, then drops all nineteen cached DAOs, so a getter called after
     * reopening requests a new DAO from the helper instead of reusing one created before close.
     */
    @Override
    public void close() {
        super.close();
        mNotificationSummaryDao = null;
        mTruckDao = null;
        mDriverDao = null;
        mTruckNotificationDetailDao = null;
        mDriversNotificationDetailDao = null;
        mUserDao = null;
        mSimpleDriverDao = null;
        mAppImageDao = null;
        mDomainDao = null;
        mStorageDao = null;
        mCacheFileDao = null;
        mH5ResourcesDao = null;
        mTruckCameraInfoDao = null;
        mImageByTypeDao = null;
        mEventSmartPhotoDao = null;
        mResourceConfigureDao = null;
        mAreaDao = null;
        mMessageDetailDao = null;
        mMessageSummaryDao = null;
    }
}
