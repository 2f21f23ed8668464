/*
 * A min/max pair of long timestamps marking a time range.
 */
package com.bratavik.android.truck.superfleet.entity;

/**
 * 
 * @ClassName: TimeStampScopeEntity
 * @Description: 时间戳范围
 */
public class TimeStampScopeEntity {
    /**
     * Both bounds start at 0, and nothing here checks that the min is at or below the max.
     */
    private long mMinTimeStamp;
    private long mMaxTimeStamp;

    public long getMinTimeStamp() {
        return mMinTimeStamp;
    }

    public void setMinTimeStamp(long mMinTimeStamp) {
        this.mMinTimeStamp = mMinTimeStamp;
    }

    public long getMaxTimeStamp() {
        return mMaxTimeStamp;
    }

    public void setMaxTimeStamp(long mMaxTimeStamp) {
        this.mMaxTimeStamp = mMaxTimeStamp;
    }
}
