/*
 * One ranked truck: the truck report metrics plus its rank, truck id, plate number, product type
 * and device info, each bound from a named JSON key. Two of these values have getters but no
 * setters, so they are filled only through their annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.net.entity.DeviceInfoEntity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * truck reports ranking
 */
public class TruckReportsRankingEntity extends TruckReportsSummaryEntity {

    /**
     * 排名
     */
    @JsonProperty("rank")
    private int mRank;

    /**
     * Read from the JSON key surplusDay and exposed only by getTrailCountDown.
     */
    @JsonProperty("surplusDay")
    private int mTrailCountDown;

    /**
     * 产品类型
     */
    @JsonProperty("projectType")
    private int mProductType;

    /**
     * 车辆ID
     */
    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * 车牌号
     */
    @JsonProperty("carNumber")
    private String mTruckNumber;

    /**
     * 车辆的设备对象信息
     */
    @JsonProperty("device")
    private DeviceInfoEntity mDeviceInfoEntity;

    public int getRank() {
        return mRank;
    }

    public void setRank(int rank) {
        this.mRank = rank;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * The plate number from carNumber is held as mTruckNumber here, where the other entities name
     * it mCarNum.
     */
    public String getTruckNumber() {
        return mTruckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.mTruckNumber = truckNumber;
    }

    public int getTrailCountDown() {
        return mTrailCountDown;
    }

    public DeviceInfoEntity getDeviceInfoEntity() {
        return mDeviceInfoEntity;
    }

    /**
     * Decided by ReportsCenterUtils.isEventCodeGroupB on the product type, which has no getter of
     * its own.
     */
    public boolean isProfessionalEdition() {
        return ReportsCenterUtils.isEventCodeGroupB(mProductType);
    }
}
