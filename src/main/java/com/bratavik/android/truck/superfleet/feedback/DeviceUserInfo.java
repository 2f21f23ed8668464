/*
 * Bean that QiyuHelper.collectUserInfo fills from stored login data and device build properties;
 * buildCustomFieldsJson turns the fields except userId into CRM entries, and userId is sent on its
 * own.
 */
package com.bratavik.android.truck.superfleet.feedback;

/**
 * 设备及用户信息
 */
public class DeviceUserInfo {

    private String userId;
    private String realName;
    private String orgName;

    private String brand;
    /**
     * Written as width*height in pixels, for example 1080*1920.
     */
    private String screenResolution;
    private String versionName;
    /**
     * The prefix "android " followed by the release string.
     */
    private String os;
    private String model;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

}
