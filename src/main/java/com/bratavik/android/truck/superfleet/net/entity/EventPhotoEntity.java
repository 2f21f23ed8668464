package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.NonNull;

import com.bratavik.android.truck.superfleet.database.EventSmartPhoto;
import com.bratavik.android.truck.superfleet.database.TrucksNotificationDetail;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Entity of event photo info.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventPhotoEntity {

    /**
     * Channel id of the road camera.
     */
    public static final int CHANNEL_ROAD = 2;

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("eventTypeId")
    private int mEventTypeId;

    @JsonProperty("eventTime")
    private long mEventTime;

    /**
     * The JSON key is "deviceType", even though the field and accessors say device id.
     */
    @JsonProperty("deviceType")
    private int mDeviceId;

    @JsonProperty("noticeId")
    private long mNoticeId;

    @JsonProperty("channel")
    private List<ChannelPhotoEntity> mChannel;

    /**
     * Get the truck id.
     *
     * @return the truck id.
     */
    public String getTruckId() {
        return mTruckId;
    }

    /**
     * Set the truck id.
     *
     * @param truckId the truck id.
     */
    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * Get the event type id.
     *
     * @return the event type id.
     */
    public int getEventTypeId() {
        return mEventTypeId;
    }

    /**
     * Set the event type id.
     *
     * @param eventTypeId the event type id.
     */
    public void setEventTypeId(int eventTypeId) {
        this.mEventTypeId = eventTypeId;
    }

    /**
     * Get the event time.
     *
     * @return the event time.
     */
    public long getEventTime() {
        return mEventTime;
    }

    /**
     * Set the event time.
     *
     * @param eventTime the event time.
     */
    public void setEventTime(long eventTime) {
        this.mEventTime = eventTime;
    }

    /**
     * Get the device id.
     *
     * @return the device id.
     */
    public int getDeviceId() {
        return mDeviceId;
    }

    /**
     * Set the device id.
     *
     * @param deviceId the device id.
     */
    public void setDeviceId(int deviceId) {
        this.mDeviceId = deviceId;
    }

    /**
     * Get the notice id.
     *
     * @return the notice id.
     */
    public long getNoticeId() {
        return mNoticeId;
    }

    /**
     * Set the notice id.
     *
     * @param noticeId the notice id.
     */
    public void setNoticeId(long noticeId) {
        this.mNoticeId = noticeId;
    }

    /**
     * Get the channel list.
     *
     * @return the channel list.
     */
    public List<ChannelPhotoEntity> getChannel() {
        // Never returns null. A missing channel list yields a new empty list that is not stored,
        // so adding to it does not change this entity.
        return mChannel == null ? new ArrayList<ChannelPhotoEntity>() : mChannel;
    }

    /**
     * Set the channel.
     *
     * @param channel the channel.
     */
    public void setChannel(List<ChannelPhotoEntity> channel) {
        this.mChannel = channel;
    }

    /**
     * Convert this entity into EventSmartPhoto table type.
     *
     * @param channelPhotoEntity Instance to be used for conversion.
     * @param detail the TrucksNotificationDetail to which channelPhotoEntity is to be associated.
     * @return EventSmartPhoto instance.
     */
    public EventSmartPhoto toTable(@NonNull ChannelPhotoEntity channelPhotoEntity, TrucksNotificationDetail detail) {
        // Builds one row for a single channel; call it once per entry of getChannel() to keep
        // every channel's photo.
        EventSmartPhoto event = new EventSmartPhoto();
        // Only truck id, event time and event type come from this entity; notice id and device
        // type are not carried into the row.
        event.setTruckId(this.getTruckId());
        event.setEventTime(this.getEventTime());
        event.setEventTypeId(this.getEventTypeId());
        event.setChannelId(channelPhotoEntity.getChannelId());
        event.setFilePath(channelPhotoEntity.getFilePath());
        event.setPhotoStatus(channelPhotoEntity.getPhotoStatus());
        event.setTakePhotoTime(channelPhotoEntity.getPhotoTime());
        // Links the row to the given detail; detail is not checked for null here.
        event.setNoticeDetail(detail);
        return event;
    }

}
