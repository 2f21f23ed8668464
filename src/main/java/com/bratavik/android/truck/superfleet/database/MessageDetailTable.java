/*
 * Maps one message's full content to the ORMLite table message_detail. Each row holds an id, a
 * type and type name, a title, a description, image and thumbnail URLs, a link URL, link text and
 * link type, a creation time, a read flag, a check code and a delete flag. The public column-name
 * and value constants match the annotations and let queries filter by type, id, creation time,
 * read flag, link type or delete state. The accessors assign and return values without checks.
 */
package com.bratavik.android.truck.superfleet.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息详细内容表
 */
@DatabaseTable(tableName = MessageDetailTable.TABLE_NAME)
public class MessageDetailTable extends BaseTable {

    public static final String TABLE_NAME = "message_detail";

    /**
     * Values for the delete column: 1 keeps the message and 0 marks it deleted. A newly built
     * object holds 0 in mIsDelete, so it counts as deleted until setIsDelete(UNDELETE_STATE) is
     * called.
     */
    public static final int UNDELETE_STATE = 1;
    /**
     * 已删除
     */
    public static final int DELETE_STATE = 0;

    /**
     * 消息类型
     */
    public static final String COLUMN_TYPE = "type";

    // 唯一ID

    public static final String COLUMN_ID = "id";
    // 删除

    public static final String MESSAGE_DELETE = "delete";


    /**
     * 产生时间
     */
    public static final String COLUMN_CREATE_TIME = "create_time";

    /**
     * 是否已读
     */
    public static final String COLUMN_HAS_READ = "is_read";

    /**
     * 消息已读
     */
    public static final int MESSAGE_HAS_READ = 1;

    /**
     * Link type values 1 to 5 for the link_type column; an object whose link type was never set
     * keeps 0, which is none of them.
     */
    public static final int LINK_EXTERNAL = 1;

    public static final String COLUMN_LINK_TYPE = "link_type";

    public static final int LINK_THIRD_PARTY = 2;

    public static final int LINK_PROTOCOL = 3;

    public static final int LINK_PLUGIN = 4;

    public static final int LINK_INTERNAL = 5;

    /**
     * 消息ID
     */
    @DatabaseField(columnName = COLUMN_ID, uniqueCombo = true)
    private long mTypeId;

    /**
     * 消息类型
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    private int mType;

    /**
     * 消息类型名称
     */
    @DatabaseField(columnName = "type_name")
    private String mTypeName;

    /**
     * 消息标题
     */
    @DatabaseField(columnName = "title")
    private String mTitle;

    /**
     * 消息描述
     */
    @DatabaseField(columnName = "description")
    private String mDescription;

    /**
     * 消息图片链接
     */
    @DatabaseField(columnName = "image_url")
    private String mImageUrl;

    /**
     * 缩略图
     */
    @DatabaseField(columnName = "icon_thumb")
    private String mThumb;

    /**
     * 详细链接内容
     */
    @DatabaseField(columnName = "link_url")
    private String mLinkUrl;

    /**
     * 创建时间
     */
    @DatabaseField(columnName = "create_time")
    private long mCreateTime;

    /**
     * 消息是否已读
     */
    @DatabaseField(columnName = "is_read")
    private int mIsRead;

    /**
     * 校检码
     */
    @DatabaseField(columnName = "cc")
    private String mCheckCode;

    /**
     * 链接描述
     */
    @DatabaseField(columnName = "link_text")
    private String mLinkText;

    /**
     * 链接类型
     */
    @DatabaseField(columnName = COLUMN_LINK_TYPE)
    private int mLinkType;

    /**
     * 删除状态
     */
    @DatabaseField(columnName = "delete")
    private int mIsDelete;

    /**
     * Compare the result with UNDELETE_STATE and DELETE_STATE rather than reading it as a boolean,
     * since 1 means not deleted.
     */
    public int getIsDelete() {
        return mIsDelete;
    }

    public void setIsDelete(int isDelete) {
        mIsDelete = isDelete;
    }

    /**
     * Sets the id column, which takes part in the table's uniqueCombo constraint. A second insert
     * that repeats the constrained columns fails instead of duplicating the message.
     */
    public void setTypeId(long typeId) {
        mTypeId = typeId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getTypeId() {
        return mTypeId;
    }

    public void setLinkText(String linkText) {
        mLinkText = linkText;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public int getIsRead() {
        return mIsRead;
    }

    /**
     * MESSAGE_HAS_READ (1) marks the message read; no constant is declared for unread, and a new
     * object starts at 0.
     */
    public void setIsRead(int isRead) {
        mIsRead = isRead;
    }

    public String getCheckCode() {
        return mCheckCode;
    }

    public void setCheckCode(String checkCode) {
        mCheckCode = checkCode;
    }

    public String getThumb() {
        return mThumb;
    }

    public void setThumb(String thumb) {
        mThumb = thumb;
    }

    public int getLinkType() {
        return mLinkType;
    }

    /**
     * Expected to be one of the LINK_ constants (1 to 5), but any int is stored as given.
     */
    public void setLinkType(int linkType) {
        mLinkType = linkType;
    }
}
