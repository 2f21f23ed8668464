/*
 * Maps one ORMLite row per administrative area, keyed by its numeric code and linked to its parent
 * by a parent code. Level strings rank the areas from country through province and city down to
 * district. The row also holds a name, an address and a child update time.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Area.TABLE_NAME)
public class Area {

    public static final String TABLE_NAME = "area";

    public static final String COLUMN_AREA_CODE = "code";
    public static final String COLUMN_AREA_NAME = "name";
    public static final String COLUMN_AREA_ADDRESS = "address";
    public static final String COLUMN_AREA_PARENT_CODE = "parentCode";
    public static final String COLUMN_CHILD_UPDATE_TIME = "childUpdateTime";
    public static final String COLUMN_LEVEL = "level";

    /**
     * Levels are stored as text, so a comparison or query must use these strings, for example "3"
     * for a city, and not the ints.
     */
    public static final String LEVEL_CHINA = "1";
    public static final String LEVEL_PROVINCE = "2";
    public static final String LEVEL_CITY = "3";
    public static final String LEVEL_DISTRICT = "4";

    /**
     * Caller-supplied primary key, not generated, so two Area objects with the same code refer to
     * the same row.
     */
    @DatabaseField(columnName = COLUMN_AREA_CODE, id = true)
    private long mCode;

    @DatabaseField(columnName = COLUMN_AREA_NAME)
    private String mName;

    @DatabaseField(columnName = COLUMN_AREA_ADDRESS)
    private String mAddress;

    /**
     * Kept as a String while the key is a long, so matching a parent to its children needs a
     * conversion between the two types.
     */
    @DatabaseField(columnName = COLUMN_AREA_PARENT_CODE)
    private String mParentCode;

    @DatabaseField(columnName = COLUMN_CHILD_UPDATE_TIME)
    private long mChildUpdateTime;

    @DatabaseField(columnName = COLUMN_LEVEL)
    private String mLevel;

    public long getCode() {
        return mCode;
    }

    public void setCode(long code) {
        mCode = code;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getParentCode() {
        return mParentCode;
    }

    public void setParentCode(String parentCode) {
        mParentCode = parentCode;
    }

    public long getChildUpdateTime() {
        return mChildUpdateTime;
    }

    public void setChildUpdateTime(long childUpdateTime) {
        mChildUpdateTime = childUpdateTime;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String level) {
        mLevel = level;
    }
}
