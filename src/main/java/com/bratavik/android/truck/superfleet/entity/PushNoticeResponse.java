/*
 * Adds notice fields to the push group from BasePushResponse: title, description, driver id, push
 * type, notice type, truck id, user id and notification id. Only the annotated fields are mapped,
 * and null ones are left out when written.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PushNoticeResponse extends BasePushResponse {
    /**
     * Doubles as the JSON key of mNoticeType, so a change here renames that property.
     */
    public static final String NOTICE_TYPE = "notice_type";

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("description")
    private String mDescription;

    /**
     * driverid and truckid are strings and stay null when absent.
     */
    @JsonProperty("driverid")
    private String mDriverId;

    /**
     * push_type is an int and reads as 0 when absent, while notice_type below is a string and
     * stays null.
     */
    @JsonProperty("push_type")
    private int mPushType;

    @JsonProperty(NOTICE_TYPE)
    private String mNoticeType;

    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("uid")
    private String mUserId;

    /**
     * notification_id is kept as a string; like uid, it is written only when non-null.
     */
    @JsonProperty("notification_id")
    private String mNotificationId;

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public int getPushType() {
        return mPushType;
    }

    public String getNoticeType() {
        return mNoticeType;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }

    public void setPushType(int pushType) {
        mPushType = pushType;
    }

    public void setNoticeType(String noticeType) {
        mNoticeType = noticeType;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }


    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String uid) {
        mUserId = uid;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(String notificationId) {
        mNotificationId = notificationId;
    }
}
