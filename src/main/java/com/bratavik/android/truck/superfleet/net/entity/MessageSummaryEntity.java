/*
 * Holds one message-summary row from JSON (type, unread count, time, type name and latest title)
 * and converts it into the MessageSummary database object. Jackson reads only the annotated
 * fields, and convertToSummary copies all five into a new object on each call.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.MessageSummary;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageSummaryEntity {

    @JsonProperty("type")
    private int mType;

    @JsonProperty("unreadcount")
    private int mUnreadCount;

    /**
     * The JSON key "updatetime" is stored as the create time, and convertToSummary passes it on
     * through setCreateTime; a missing key gives 0.
     */
    @JsonProperty("updatetime")
    private long mCreateTime;

    @JsonProperty("typename")
    private String mTypeName;

    @JsonProperty("latesttitle")
    private String mLastTitle;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public String getLastTitle() {
        return mLastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.mLastTitle = lastTitle;
    }

    /**
     * Does no null checks and sets no defaults: a null type name or title is copied as null, and
     * unset numbers as 0.
     */
    public MessageSummary convertToSummary() {
        MessageSummary messageSummary = new MessageSummary();
        messageSummary.setCreateTime(getCreateTime());
        messageSummary.setLastTitle(getLastTitle());
        messageSummary.setTypeName(getTypeName());
        messageSummary.setType(getType());
        messageSummary.setUnreadCount(getUnreadCount());
        return messageSummary;
    }

}
