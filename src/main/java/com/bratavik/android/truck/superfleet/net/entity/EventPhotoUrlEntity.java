package com.bratavik.android.truck.superfleet.net.entity;

/**
 * Entity of event photo urls.
 */
public class EventPhotoUrlEntity {

    /**
     * Plain holder with no JSON annotations. Both URLs stay null until set, and neither setter
     * checks its argument.
     */
    private String mRoadUrl;

    private String mDriverCapUrl;

    /**
     * Get the road monitoring photo url.
     *
     * @return the road monitoring photo url.
     */
    public String getRoadUrl() {
        return mRoadUrl;
    }

    /**
     * Set the road monitoring photo url.
     *
     * @param roadUrl the road monitoring photo url.
     */
    public void setRoadUrl(String roadUrl) {
        this.mRoadUrl = roadUrl;
    }

    /**
     * Get the driver monitoring photo url.
     *
     * @return the driver monitoring photo url.
     */
    public String getDriverCapUrl() {
        return mDriverCapUrl;
    }

    /**
     * Set the driver monitoring photo url.
     *
     * @param driverCapUrl the driver monitoring photo url.
     */
    public void setDriverCapUrl(String driverCapUrl) {
        this.mDriverCapUrl = driverCapUrl;
    }
}
