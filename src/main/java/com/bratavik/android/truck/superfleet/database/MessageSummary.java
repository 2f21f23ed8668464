/*
 * Keeps one summary row per message type in the ORMLite table message_summary, holding the type
 * name, the unread count, the latest title and the latest creation time. The type column is marked
 * uniqueCombo, so a second insert that repeats the constrained columns fails and callers must
 * update the existing row instead.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息总览表
 *
 */

@DatabaseTable(tableName = "message_summary")
public class MessageSummary extends BaseTable {

    /**
     * Column-name constants for queries; they equal the literals in the annotations below, so
     * changing only one side breaks those queries.
     */
    public static final String CREATE_TIME = "create_time";

    /**
     * 消息类型
     */
    public static final String COLUMN_TYPE = "type";

    /**
     * 未读消息数
     */
    public static final String COLUMN_UNREAD = "unread_count";

    /**
     * 消息类型
     */
    @DatabaseField(columnName = COLUMN_TYPE, uniqueCombo = true)
    private int mType;

    /**
     * 消息类型名称
     */
    @DatabaseField(columnName = "type_name")
    private String mTypeName;

    /**
     * 未读消息数量
     */
    @DatabaseField(columnName = "unread_count")
    private int mUnreadCount;

    /**
     * 最后一条消息标题
     */
    @DatabaseField(columnName = "latestitle")
    private String mLastTitle;

    /**
     * 最后一条消息创建时间
     */
    @DatabaseField(columnName = "create_time")
    private long mCreateTime;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public String getLastTitle() {
        return mLastTitle;
    }

    public void setLastTitle(String lastTitle) {
        mLastTitle = lastTitle;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    /**
     * Stores the count as given; nothing here keeps it in step with the read flags in
     * message_detail.
     */
    public void setUnreadCount(int unreadCount) {
        mUnreadCount = unreadCount;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }
}
