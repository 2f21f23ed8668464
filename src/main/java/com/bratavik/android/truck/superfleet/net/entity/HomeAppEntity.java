/*
 * Describes one home app item: ids, a name, an icon address, a target address, two layout
 * positions, a category and a nested setting object. Jackson reads and writes only the annotated
 * fields, because getter and setter detection is off, and it leaves out null strings or a null
 * setting when serializing.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppEntity {

    /**
     * Primitive int fields default to 0 when their key is missing, and NON_NULL never drops them
     * on output because they cannot be null.
     */
    @JsonProperty("id")
    private int mId;

    @JsonProperty("pid")
    private int mPid;

    @JsonProperty("appname")
    private String mAppName;

    @JsonProperty("iconurl")
    private String mIconUrl;

    @JsonProperty("url")
    private String mUrl;

    /**
     * The JSON key "order" fills the three-column position and "order12" below fills the
     * four-column one; a missing key leaves 0.
     */
    @JsonProperty("order")
    private int mThreeColumnOrder;

    @JsonProperty("order12")
    private int mFourColumnOrder;

    @JsonProperty("category")
    private int mCategory;

    /**
     * The nested "setting" object stays null when the key is absent, so callers reading the badge
     * or new flag must check it first.
     */
    @JsonProperty("setting")
    private HomeAppSettingEntity mHomeAppSettingEntity;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getThreeColumnOrder() {
        return mThreeColumnOrder;
    }

    public int getFourColumnOrder() {
        return mFourColumnOrder;
    }

    public void setFourColumnOrder(int order) {
        this.mFourColumnOrder = order;
    }

    public void setThreeColumnOrder(int order) {
        this.mThreeColumnOrder = order;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public HomeAppSettingEntity getHomeAppSettingEntity() {
        return mHomeAppSettingEntity;
    }

    public void setHomeAppSettingEntity(HomeAppSettingEntity homeAppSettingEntity) {
        this.mHomeAppSettingEntity = homeAppSettingEntity;
    }

}
