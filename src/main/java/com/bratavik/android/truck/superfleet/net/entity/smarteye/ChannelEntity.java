/*
 * Describes one channel's state in a device reply: a long message id, an int channel id and an int
 * status code, bound by Jackson through the annotated fields only since getter and setter
 * detection is off.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 智能眼在线视频和模拟请求的回调,通道的状态
 */
@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChannelEntity {

    //状态类型 0 正常 1 连接设备异常 2 连接平台异常 3 加载TF卡异常 4 TF卡出现故障 5 疲劳识别连接异常 6 其它
    public static final int STATUS_TYPE_NORMAL = 0;
    public static final int STATUS_TYPE_CONNECT_ABNORMAL = 1;
    public static final int STATUS_TYPE_CONNECT_TO_PLATFORM_ABNORMAL = 2;
    public static final int STATUS_TYPE_LOAD_TF_CARD_FAILED = 3;
    public static final int STATUS_TYPE_TF_CARD_IS_BROKEN = 4;
    public static final int STATUS_TYPE_FATIGUE_RECOGNTION_CONNECT_ABNORMAL = 5;
    public static final int STATUS_TYPE_OTHERS = 6;


    /**
     * A long, so message ids beyond the int range are kept whole.
     */
    @JsonProperty("msgId")
    private long mMsgId;

    @JsonProperty("channelId")
    private int mChannelId;

    /**
     * 0 正常 1 连接设备异常 2 连接平台异常 3 加载TF卡异常 4 TF卡出现故障 5 疲劳识别连接异常 6 其它
     */
    @JsonProperty("status")
    private int mStatus;

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long mMsgId) {
        this.mMsgId = mMsgId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int mChannelId) {
        this.mChannelId = mChannelId;
    }

    /**
     * Returns the raw code; nothing here checks it against the STATUS_TYPE constants, so a value
     * outside 0 to 6 passes through unchanged.
     */
    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
