/*
 * Maps one message-centre entry from a server reply into fields that only getters expose, so
 * nothing changes after parsing. Getter and setter detection is off, so Jackson fills only the
 * annotated fields by their lowercase JSON keys. Missing numeric keys leave 0, and missing strings
 * stay null.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One message of the message centre.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageDetailEntity {

    /**
     * The id is a long, so ids beyond the int range survive parsing.
     */
    @JsonProperty("id")
    private long mId;

    @JsonProperty("type")
    private int mType;

    @JsonProperty("typename")
    private String mTypeName;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("description")
    private String mDescription;

    @JsonProperty("imageurl")
    private String mImageUrl;

    @JsonProperty("iconthumb")
    private String mIconThumb;

    @JsonProperty("linkurl")
    private String mLinkUrl;

    @JsonProperty("linktext")
    private String mLinkText;

    /**
     * The link type is kept as the raw int. Its meaning is decided by whoever reads it, not here.
     */
    @JsonProperty("linktype")
    private int mLinkType;

    /**
     * The creation time is held as a long exactly as sent, and no unit conversion happens here.
     */
    @JsonProperty("createtime")
    private long mCreateTime;

    /**
     * The read flag is kept as the raw int from "isread". No boolean view is offered, so callers
     * compare the number themselves.
     */
    @JsonProperty("isread")
    private int mIsRead;

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getIconThumb() {
        return mIconThumb;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getIsRead() {
        return mIsRead;
    }
}
