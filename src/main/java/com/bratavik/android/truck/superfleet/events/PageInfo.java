package com.bratavik.android.truck.superfleet.events;

/**
 * Posted when a push arrives. page 100 is a notice (startDate = driver id, endDate = truck id),
 * page 101 a message (pageSize = message type). getType and getTruckId read page and endDate.
 */
public class PageInfo {

    private int mPage;

    private int mPageSize;

    private String mStartDate;

    private String mEndDate;

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public int getType() {
        return mPage;
    }

    public String getTruckId() {
        return mEndDate;
    }
}
