/*
 * Holds one truck's detail record as read from JSON, adding follow, alert-silence, alert-count,
 * brand, age, grade, mileage and oil figures to the fields inherited from BaseTruckEntity. Jackson
 * maps JSON keys only through the @JsonProperty fields, because getter and setter detection is
 * switched off, so renaming a method does not change the JSON but changing a key string does. Null
 * fields are left out when the object is written back to JSON. toDao is the bridge to the local
 * database: it copies a chosen subset of fields into a new Truck row object.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.Truck;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 返回单一车辆详情数据实体类
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckEntityDetail extends BaseTruckEntity {

    /**
     * Values carried by the "isfollow" key and returned by getFollowStatus.
     */
    public static final int STATUS_FOLLOWED = 1;
    public static final int STATUS_UNFOLLOWED = 0;
    /**
     * Values carried by the "issilent" key and returned by getNoticeSilence.
     */
    public static final int CODE_NOTICE_SILENCE_ON = 1;
    public static final int CODE_NOTICE_SILENCE_OFF = 0;
    /**
     * 0:否
     * 1:是
     */
    @JsonProperty("isfollow")
    private int mFollowStatus;

    /**
     * 0: 默认状态<br>
     * 1: 静默状态
     */
    @JsonProperty("issilent")
    private int mNoticeSilence;

    /**
     * 告警数
     */
    @JsonProperty("noticecount")
    private int mNoticeCount;

    /**
     * 车辆品牌
     */
    @JsonProperty("brand")
    private String mBrand;

    /**
     * 车龄
     */
    @JsonProperty("driveage")
    private int mDriveAge;

    /**
     * 里程等级
     */
    @JsonProperty("milegrade")
    private int mMileGrade;

    /**
     * 油耗等级
     */
    @JsonProperty("oilgrade")
    private int mOilGrade;

    /**
     * 总里程
     */
    @JsonProperty("allmile")
    private float mAllMile;

    /**
     * 平均油耗
     */
    @JsonProperty("avg_oil")
    private String mAvgOil;

    /**
     * 参考油耗
     */
    @JsonProperty("oilrefer")
    private String mOilrefer;

    public String getOilrefer() {
        return mOilrefer;
    }

    public void setOilrefer(String oilrefer) {
        mOilrefer = oilrefer;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public int getDriveAge() {
        return mDriveAge;
    }

    public void setDriveAge(int driveAge) {
        mDriveAge = driveAge;
    }

    public int getMileGrade() {
        return mMileGrade;
    }

    public void setMileGrade(int mileGrade) {
        mMileGrade = mileGrade;
    }

    public int getOilGrade() {
        return mOilGrade;
    }

    public void setOilGrade(int oilGrade) {
        mOilGrade = oilGrade;
    }

    public float getAllMile() {
        return mAllMile;
    }

    public void setAllMile(float allMile) {
        mAllMile = allMile;
    }

    public String getAvgOil() {
        return mAvgOil;
    }

    public void setAvgOil(String avgOil) {
        mAvgOil = avgOil;
    }

    public int getNoticeCount() {
        return mNoticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        mNoticeCount = noticeCount;
    }

    /**
     * Has no matching setter, so this value comes only from deserialization, which writes the
     * private field directly.
     */
    public int getFollowStatus() {
        return mFollowStatus;
    }

    public int getNoticeSilence() {
        return mNoticeSilence;
    }

    /**
     * Builds a new Truck each call from the id, plate number and alias of the base class plus
     * brand, average oil, reference oil, drive age and mile grade. Follow status, silence, alert
     * count, oil grade and total mileage are not carried over, so anything that reads those from
     * the Truck row must get them elsewhere.
     */
    public Truck toDao() {
        Truck truck = new Truck();
        truck.setTruckId(getTruckId());
        truck.setCarNum(getCarNum());
        truck.setAlias(getAlias());
        truck.setBrand(getBrand());
        truck.setAvgOil(getAvgOil());
        truck.setOilrefer(getOilrefer());
        truck.setDriveAge(getDriveAge());
        truck.setMileGrade(getMileGrade());
        return truck;
    }
}
