/*
 * Stores one truck row for ORMLite and acts as a sortable item, ordered by the pinyin initial of
 * its plate number. Only the fields annotated with @DatabaseField are stored, together with the
 * drivers foreign collection. These are the plate, truck id, GPS device number and alias. Oil,
 * brand, mileage, notice count and sort key live only in memory and are empty again when a row is
 * reloaded.
 */
package com.bratavik.android.truck.superfleet.database;

import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Truck id is marked uniqueCombo, so it is unique together with any other uniqueCombo field the
 * table inherits.
 */
@DatabaseTable(tableName = Truck.TABLE_NAME)
public class Truck extends BaseTable implements NameSortUtil.SortableItem {

    public static final String TABLE_NAME = "truck";

    public static final String COLUMN_TRUCK_ID = "truckId";

    public static final String COLUMN_ALIAS = "alias";

    /**
     * Kept private and used only as the column name of the drivers foreign collection.
     */
    private static final String COLUMN_DRIVERS = "drivers";
    /** 车牌号 */
    @DatabaseField(columnName = "carNum")
    private String mCarNum;

    /** 车辆ID */
    @DatabaseField(columnName = COLUMN_TRUCK_ID, uniqueCombo = true)
    private String mTruckId;

    /*GPS设备编号*/
    @DatabaseField(columnName = "gpsNum")
    private String mGpsn;

    /*车辆别名*/
    @DatabaseField(columnName = COLUMN_ALIAS)
    private String mAlias;

    /** 油量参考 */
    private String mOilrefer;

    /** 车辆品牌 */
    private String mBrand;

    /** 驾龄 */
    private int mDriveAge;

    /** 里程级别 */
    private int mMileGrade;

    /** 总里程 */
    private int mTotalMile;

    /** 平均油耗 */
    private String mAvgOil;

    /** 今日消息 */
    private int mTodayNoticeCount;

    /** 排序关键字 */
    private String mSortKey;

    /** 用来保存当前车辆的所有司机信息 */
    @ForeignCollectionField(columnName = COLUMN_DRIVERS)
    public ForeignCollection<Driver> mDrivers;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    public String getOilrefer() {
        return mOilrefer;
    }

    public void setOilrefer(String oilrefer) {
        this.mOilrefer = oilrefer;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public int getDriveAge() {
        return mDriveAge;
    }

    public void setDriveAge(int driveAge) {
        this.mDriveAge = driveAge;
    }

    public int getMileGrade() {
        return mMileGrade;
    }

    public void setMileGrade(int mileGrade) {
        this.mMileGrade = mileGrade;
    }

    public int getTotalMile() {
        return mTotalMile;
    }

    public void setTotalMile(int totalMile) {
        this.mTotalMile = totalMile;
    }

    public String getAvgOil() {
        return mAvgOil;
    }

    public void setAvgOil(String avgOil) {
        this.mAvgOil = avgOil;
    }

    public int getToadyNoticeCount() {
        return mTodayNoticeCount;
    }

    public void setTodayNoticeCount(int aNoticeCount) {
        this.mTodayNoticeCount = aNoticeCount;
    }

    public String getGpsn() {
        return mGpsn;
    }

    public void setGpsn(String gpsn) {
        mGpsn = gpsn;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    /**
     * Computed once, on the first call, from the plate number and then cached. A later setCarNum
     * does not change a key that has already been computed.
     */
    @Override
    public String getSortKey() {
        if (mSortKey == null) {
            mSortKey = getFirstSpelt();
        }
        return mSortKey;
    }

    @Override
    public String getGroupKey() {
        // Always returns null, so trucks carry no group key for sorting.
        return null;
    }

    public String getFirstSpelt() {
        // Derives the key from the plate number (mCarNum), not from the alias.
        return PinyinInitialUtils.getInitial(mCarNum);
    }

}
