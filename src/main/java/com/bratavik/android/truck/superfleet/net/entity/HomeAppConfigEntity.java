/*
 * Holds a home app configuration payload. Jackson fills the "result" array into HomeAppEntity
 * items and "md5" into a string, using only the annotated fields because getter and setter
 * detection is off.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * APP应用实例
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppConfigEntity {

    @JsonProperty("result")
    private List<HomeAppEntity> mList;

    @JsonProperty("md5")
    private String mMd5;

    /**
     * Never returns null. A missing list yields a fresh empty list that is not stored, so items
     * added to it are lost.
     */
    public List<HomeAppEntity> getList() {
        return mList == null ? new ArrayList<HomeAppEntity>() : mList;
    }

    public void setList(List<HomeAppEntity> list) {
        this.mList = list;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        this.mMd5 = md5;
    }

}
