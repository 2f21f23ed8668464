/*
 * Holds one home-screen app entry as a plain object for Jackson JSON mapping. It has no ORMLite
 * annotations, so it is not stored as a table row by itself. Its fields carry the app and parent
 * ids, the name, the icon and target URLs, a nested HomeAppSettingEntity, two column-layout order
 * values and a category, and the accessors only read and assign them.
 */
package com.bratavik.android.truck.superfleet.database;

import com.bratavik.android.truck.superfleet.net.entity.HomeAppSettingEntity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Jackson reads and writes the private fields directly and ignores getters and setters, so the
 * JSON keys are the field names such as mAppId, and renaming a field changes the JSON format.
 * NON_NULL leaves null strings and a null settings entity out of the output, while the int fields
 * are always written because primitives are never null.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppConfigure {
    /**
     * 应用id
     */
    private int mAppId;

    /**
     * 应用图标url
     */
    private String mIconUrl;

    /**
     * 应用url
     */
    private String mUrl;

    /**
     * 应用名称
     */
    private String mAppName;

    /**
     * 父应用ID
     */
    private int mParentAppId;

    /**
     * h5自定义配置
     */
    private HomeAppSettingEntity mHomeAppSettingEntity;

    /**
     * 三栏排序值
     */
    private int mThreeColumnOrder;

    /**
     * 四栏排序值
     */
    private int mFourColumnOrder;

    /**
     * 应用分类
     */
    private int mCategory;

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public int getParentAppId() {
        return mParentAppId;
    }

    public void setParentAppId(int parentAppId) {
        mParentAppId = parentAppId;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getThreeColumnOrder() {
        return mThreeColumnOrder;
    }

    public void setThreeColumnOrder(int threeColumnOrder) {
        mThreeColumnOrder = threeColumnOrder;
    }

    public HomeAppSettingEntity getHomeAppSettingEntity() {
        return mHomeAppSettingEntity;
    }

    public void setHomeAppSettingEntity(HomeAppSettingEntity homeAppSettingEntity) {
        mHomeAppSettingEntity = homeAppSettingEntity;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        mCategory = category;
    }

    public int getFourColumnOrder() {
        return mFourColumnOrder;
    }

    public void setFourColumnOrder(int fourColumnOrder) {
        mFourColumnOrder = fourColumnOrder;
    }
}
