/*
 * Holds the fields sent when asking for image events: notice id, truck id, event type, event time
 * and channel id, written by Jackson from the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 图片事件列表的发送参数
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventParamEntity {

    /**
     * A primitive long, so NON_NULL never drops it: an unset notice id is still written as 0,
     * while unset String fields are left out.
     */
    @JsonProperty("noticeId")
    private long mNoticeId;

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * Sent as a String, whereas SmartEyePhotoEntity reads "eventTypeId" as an int and "eventTime"
     * as a long, so values need converting between the two.
     */
    @JsonProperty("eventTypeId")
    private String mEventType;

    @JsonProperty("eventTime")
    private String mEventTime;

    /**
     * 通道Id
     */
    @JsonProperty("channelId")
    private String mChannel;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String mTruckId) {
        this.mTruckId = mTruckId;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String mEventType) {
        this.mEventType = mEventType;
    }

    public String getEventTime() {
        return mEventTime;
    }

    public void setEventTime(String mEventTime) {
        this.mEventTime = mEventTime;
    }

    public long getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId(long mNoticeId) {
        this.mNoticeId = mNoticeId;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }
}
