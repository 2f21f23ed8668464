/*
 * ORMLite entity for the resource_configure table: one row per group and type pair, holding a
 * current URL, a queued URL and a 0/1 latest flag, all read and written through plain accessors.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ResourceConfigure.TABLE_NAME)
public class ResourceConfigure {

    /**
     * Column names for the two fields that together form the table's unique key.
     */
    public static final String COLUMN_RESOURCE_GROUP = "group";
    public static final String COLUMN_RESOURCE_TYPE = "type";

    // 未更新到最新
    public static final int FLAG_IS_NOT_LATEST = 0;
    // 更新到最新
    public static final int FLAG_IS_LATEST = 1;

    /**
     * Group codes kept in the group column as plain ints obtained through getGroup; for example,
     * MESSAGE_CENTER gives 2.
     */
    public enum Group {
        NOTICE_CENTER(1), MESSAGE_CENTER(2);

        private int mGroup;

        Group(int group) {
            mGroup = group;
        }

        public int getGroup() {
            return mGroup;
        }
    }

    /**
     * 数据库表名
     */
    public static final String TABLE_NAME = "resource_configure";

    /**
     * 自增主键
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private long mId;

    @DatabaseField(columnName = "current_url")
    private String mCurrentUrl;

    @DatabaseField(columnName = "queue_url")
    private String mQueueUrl;

    /**
     * Holds FLAG_IS_NOT_LATEST or FLAG_IS_LATEST; it is a plain int, so the setter accepts any
     * value.
     */
    @DatabaseField(columnName = "is_latest")
    private int mIsLatest;

    /**
     * uniqueCombo on both group and type forms one composite unique constraint. For example, rows
     * (1, 3) and (2, 3) may coexist, but inserting a second (1, 3) fails.
     */
    @DatabaseField(columnName = COLUMN_RESOURCE_GROUP, uniqueCombo = true)
    private int mGroup;

    @DatabaseField(columnName = COLUMN_RESOURCE_TYPE, uniqueCombo = true)
    private int mType;

    /**
     * @return the type
     */
    public int getType() {
        return mType;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * @return the currentUrl
     */
    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * @param currentUrl the currentUrl to set
     */
    public void setCurrentUrl(String currentUrl) {
        mCurrentUrl = currentUrl;
    }

    /**
     * @return the queueUrl
     */
    public String getQueueUrl() {
        return mQueueUrl;
    }

    /**
     * @param queueUrl the queueUrl to set
     */
    public void setQueueUrl(String queueUrl) {
        mQueueUrl = queueUrl;
    }

    /**
     * @return the isLatest
     */
    public int getIsLatest() {
        return mIsLatest;
    }

    /**
     * @param isLatest the isLatest to set
     */
    public void setIsLatest(int isLatest) {
        mIsLatest = isLatest;
    }

    /**
     * @return the resourceGroup
     */
    public int getGroup() {
        return mGroup;
    }

    /**
     * @param resourceGroup the resourceGroup to set
     */
    public void setGroup(int resourceGroup) {
        mGroup = resourceGroup;
    }

    /**
     * mId is a generated id, so the database assigns it when the row is created through a DAO.
     */
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }
}
