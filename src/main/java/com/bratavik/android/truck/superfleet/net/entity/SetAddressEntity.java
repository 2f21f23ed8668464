/*
 * Holds a province, city and district address as paired id and name strings for JSON exchange.
 * Each pair is mapped field by field through the annotations, since Jackson getter and setter
 * detection is off.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SetAddressEntity {
    /**
     * Every field starts as an empty string rather than null, so a fresh instance serializes all
     * six keys under NON_NULL. Setting a field to null drops its key from the output.
     */
    @JsonProperty("province_id")
    private String mProvinceCode = "";//省级ID
    @JsonProperty("province_name")
    private String mProvinceName = "";//省名
    @JsonProperty("city_id")
    private String mCityCode = "";//市级ID
    @JsonProperty("city_name")
    private String mCityName = "";//市名
    @JsonProperty("district_id")
    private String mDistrictCode = "";//区级ID
    @JsonProperty("district_name")
    private String mDistrictName = "";//区名

    public String getProvinceCode() {
        return mProvinceCode;
    }

    /**
     * Setters store the value unchecked, so passing null makes the matching getter return null
     * instead of the empty default.
     */
    public void setProvinceCode(String provinceCode) {
        mProvinceCode = provinceCode;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        mProvinceName = provinceName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    public String getDistrictCode() {
        return mDistrictCode;
    }

    public void setDistrictCode(String districtCode) {
        mDistrictCode = districtCode;
    }

    public String getDistrictName() {
        return mDistrictName;
    }

    public void setDistrictName(String districtName) {
        mDistrictName = districtName;
    }
}
