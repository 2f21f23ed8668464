/*
 * Maps the channel and url keys both ways and is the element type of the photos lists in
 * PhotoPreviewDataEntity and NoticePhotoCallBackEntity.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One photo: channel 1 is the cab camera, 2 the road camera.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoEntity {

    /**
     * A missing channel reads as 0, matching neither camera; being an int, it is always written
     * out.
     */
    @JsonProperty("channel")
    private int mChannel;

    @JsonProperty("url")
    private String mUrl;

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int channel) {
        mChannel = channel;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
