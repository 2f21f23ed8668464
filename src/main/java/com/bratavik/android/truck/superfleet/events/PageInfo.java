package com.bratavik.android.truck.superfleet.events;

/**
 * Posted when a push arrives. page 100 is a notice (startDate = driver id, endDate = truck id),
 * page 101 a message (pageSize = message type). getType and getTruckId read page and endDate.
 */
public class PageInfo {

    private int mType;

    private int mMessageType;

    private String mDriverId;

    private String mTruckId;

    public int getPage() {
        return mType;
    }

    public void setPage(int page) {
        mType = page;
    }

    public int getPageSize() {
        return mMessageType;
    }

    public void setPageSize(int pageSize) {
        mMessageType = pageSize;
    }

    public String getStartDate() {
        return mDriverId;
    }

    public void setStartDate(String startDate) {
        mDriverId = startDate;
    }

    public String getEndDate() {
        return mTruckId;
    }

    public void setEndDate(String endDate) {
        mTruckId = endDate;
    }

    public int getType() {
        return mType;
    }

    public String getTruckId() {
        return mTruckId;
    }
}
