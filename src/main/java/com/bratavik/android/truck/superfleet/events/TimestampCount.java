package com.bratavik.android.truck.superfleet.events;

/**
 * An image pick request: count is the image quality, timestamp the maximum size. Also stands
 * for ImageEvent.
 */
public class TimestampCount {

    private int mCount;

    private int mTimestamp;

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(int timestamp) {
        mTimestamp = timestamp;
    }
}
