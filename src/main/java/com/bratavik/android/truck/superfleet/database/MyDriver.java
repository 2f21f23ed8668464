/*
 * Stores drivers the user has added in the ORMLite table driver_added and supplies the keys
 * NameSortUtil needs to sort and group them. The id, name, phone and RFID are columns, but the
 * grouping switch is not. Every object, including each one ORMLite builds from a row through the
 * no-arg constructor, therefore starts with grouping turned on.
 */
package com.bratavik.android.truck.superfleet.database;

import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户添加的司机实体
 *
 */
@DatabaseTable(tableName = "driver_added")
public class MyDriver extends BaseTable implements NameSortUtil.SortableItem {

    public static final String COLUMN_DRIVER_ID = "driverId";

    public static final String COLUMN_DRIVER_NAME = "driverName";

    public static final String COLUMN_PHONE_NUM = "phoneNum";

    public static final String COLUM_RFID = "rfid";

    /**
     * 该司机的id
     */
    @DatabaseField(columnName = COLUMN_DRIVER_ID, uniqueCombo = true)
    private String mDriverId;

    /**
     * 司机姓名
     */
    @DatabaseField(columnName = COLUMN_DRIVER_NAME, canBeNull = false)
    private String mDriverName;

    /**
     * 司机联系电话
     */
    @DatabaseField(columnName = COLUMN_PHONE_NUM)
    private String mPhoneNum;

    /**
     * RFID
     */
    @DatabaseField(columnName = COLUM_RFID)
    private String mRFID;

    /**
     * 是否按首字母分组 true 分组
     */
    private boolean mEnableGroupSort = true;

    /**
     * Derives the initial from the name through PinyinInitialUtils on every call; nothing is
     * cached.
     */
    public String getFirstSpelt() {
        return PinyinInitialUtils.getInitial(mDriverName);
    }

    public boolean isEnableGroupSort() {
        return mEnableGroupSort;
    }

    public void setEnableGroupSort(boolean enableGroupSort) {
        mEnableGroupSort = enableGroupSort;
    }

    @Override
    public String getSortKey() {
        return mDriverName;
    }

    /**
     * Returns null when grouping is off, so the item has no group key, while getSortKey still
     * orders by the full name.
     */
    @Override
    public String getGroupKey() {
        return mEnableGroupSort ? getFirstSpelt() : null;
    }

    public MyDriver() {
        super();
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        mDriverName = driverName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getRFID() {
        return mRFID;
    }

    public void setRFID(String rfid) {
        mRFID = rfid;
    }
}
