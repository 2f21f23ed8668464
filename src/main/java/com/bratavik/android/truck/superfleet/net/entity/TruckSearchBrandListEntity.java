/*
 * Holds the brand search result: a "result" array decoded into TruckSearchBrandItemEntity items,
 * each with model, type, id and brand strings. Only the outer class switches off getter and setter
 * detection; the nested item class uses Jackson's default detection, where its accessor names
 * match the field keys. The list is null when "result" is absent or null, and is skipped on
 * serialization in that case.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 车辆搜索品牌列表Entity
 * 
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSearchBrandListEntity {

    /**
     * One brand entry; every field stays null when its key is missing.
     */
    public static class TruckSearchBrandItemEntity {

        @JsonProperty("model")
        private String mModel;
        @JsonProperty("type")
        private String mType;
        @JsonProperty("id")
        private String mId;
        @JsonProperty("brand")
        private String mBrand;

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getBrand() {
            return mBrand;
        }

        public void setBrand(String brand) {
            mBrand = brand;
        }

        public String getType() {
            return mType;
        }

        public void setType(String type) {
            mType = type;
        }

        public String getModel() {
            return mModel;
        }

        public void setModel(String model) {
            mModel = model;
        }

    }
    /**
     * Bound to the "result" key, not "list".
     */
    @JsonProperty("result")
    private List<TruckSearchBrandItemEntity> mList;

    /**
     * Can return null, so callers must check before iterating.
     */
    public @Nullable List<TruckSearchBrandItemEntity> getList() {
        return mList;
    }

    public void setList(@Nullable List<TruckSearchBrandItemEntity> list) {
        mList = list;
    }

}
