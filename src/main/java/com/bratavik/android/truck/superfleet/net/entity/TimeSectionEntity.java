/*
 * Describes a date picker request exchanged as JSON. It holds start and end times, a one- or
 * two-date display mode, format and time type codes, selectable bounds, a maximum interval, a
 * timestamp and title for single-date mode, and a callback name. The class only stores these
 * values and performs no range or interval checks itself.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TimeSectionEntity {


    /**
     * Sentinel for an unset selectable bound. Because it is the initial value of the min and max
     * fields, a reply without "earliestTime" or "latestTime" leaves them at Long.MIN_VALUE instead
     * of 0.
     */
    private static final long INVALID_DEFAULT_TIME = Long.MIN_VALUE;

    /**
     * Values meant for mType. Since mType is 0 when "type" is absent, the two-date mode is what an
     * unset instance carries.
     */
    public static final int MODE_SHOW_DOUBLE = 0;// 双日期模式显示

    public static final int MODE_SHOW_SINGLE = 1;// 单日期模式显示

    @JsonProperty("startTime")
    private long mStartTime;// 查询起始日期

    @JsonProperty("endTime")
    private long mEndTime;// 查询终止日期

    @JsonProperty("type")
    private int mType; // 日期标题模式显示类型 MODE_SHOW_DOUBLE  MODE_SHOW_SINGLE

    @JsonProperty("dateFormat")
    private int mDateFormatter; // 显示日期格式

    @JsonProperty("timeType")
    private int mTimeType;// 查询时间类型

    /**
     * Under NON_NULL these primitives are always serialized, so an unset bound is written out as
     * Long.MIN_VALUE rather than omitted.
     */
    @JsonProperty("earliestTime")
    private long mMinTimestamp = INVALID_DEFAULT_TIME;// 最小可选择的时间

    @JsonProperty("latestTime")
    private long mMaxTimestamp = INVALID_DEFAULT_TIME;// 最大可选择的时间

    @JsonProperty("maxInterval")
    private long mInterval; // 最大间隔

    /**
     * Per its note this is used in single-date mode, but it is serialized in either mode, as 0 if
     * never set.
     */
    @JsonProperty("timestamp")
    private long mTimestamp; // 单日期模式需要传的时间数值

    @JsonProperty("title")
    private String mTitle; // 单日期模式需要传的标题

    /**
     * Kept only as a plain string taken from "callbackFunc"; nothing in this class invokes it.
     */
    @JsonProperty("callbackFunc")
    private String mCallBackMethod; //回调函数

    public String getCallBackMethod() {
        return mCallBackMethod;
    }

    public void setCallBackMethod(String callBackMethod) {
        this.mCallBackMethod = callBackMethod;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getDateFormatter() {
        return mDateFormatter;
    }

    public void setDateFormatter(int dateFormatter) {
        this.mDateFormatter = dateFormatter;
    }

    public int getTimeType() {
        return mTimeType;
    }

    public void setTimeType(int timeType) {
        this.mTimeType = timeType;
    }

    public long getMinTimestamp() {
        return mMinTimestamp;
    }

    public void setMinTimestamp(long minTimestamp) {
        this.mMinTimestamp = minTimestamp;
    }

    public long getMaxTimestamp() {
        return mMaxTimestamp;
    }

    public void setMaxTimestamp(long maxTimestamp) {
        this.mMaxTimestamp = maxTimestamp;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
