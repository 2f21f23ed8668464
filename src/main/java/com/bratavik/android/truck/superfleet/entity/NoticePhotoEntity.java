/*
 * Pairs a truck id with a notice id under the JSON keys truckid and noticeid.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NoticePhotoEntity {

    @JsonProperty("truckid")
    private String mTruckId;

    /**
     * Kept as a long, so ids beyond int range survive. An absent key leaves 0, and the value is
     * always written, while a null truck id is omitted.
     */
    @JsonProperty("noticeid")
    private long mNoticeId;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        mTruckId = truckId;
    }

    public long getNoticeId() {
        return mNoticeId;
    }

    public void setNoticeId(long noticeId) {
        mNoticeId = noticeId;
    }

}
