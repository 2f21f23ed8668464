/*
 * Adds message fields to the push group from BasePushResponse: message type, title, description,
 * type name, user id and message id, read from the matching JSON keys.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * This class has no JsonAutoDetect annotation, so unlike the annotated entities it keeps Jackson's
 * default getter and setter detection.
 */
public class PushMessageResponse extends BasePushResponse {
    /**
     * Also serves as the JSON key of mMessageType, so changing it renames that property in the
     * mapping.
     */
    public static final String MESSAGE_TYPE = "message_type";

    /**
     * An int, so an absent message_type reads as 0.
     */
    @JsonProperty(MESSAGE_TYPE)
    private int mMessageType;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("description")
    private String mDescription;

    @JsonProperty("typename")
    private String mTypeName;

    @JsonProperty("uid")
    private String mUserId;

    @JsonProperty("message_id")
    private String mMessageId;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String uid) {
        mUserId = uid;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        mMessageType = messageType;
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


    public String getMessageId() {
        return mMessageId;
    }

    public void setMessageId(String messageId) {
        mMessageId = messageId;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        mTypeName = typeName;
    }
}
