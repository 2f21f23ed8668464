/*
 * A truck id and plate number, bound from truckId and carNumber, made sortable for NameSortUtil by
 * a key derived from the plate.
 */
package com.bratavik.android.truck.superfleet.net.entity.reports;

import com.bratavik.android.truck.superfleet.utils.NameSortUtil;
import com.bratavik.android.truck.superfleet.utils.PinyinInitialUtils;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * the list of the notsigned truck
 */
public class NotSignedTruck implements NameSortUtil.SortableItem {

    /**
     * 车辆id
     */
    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * 车牌
     */
    @JsonProperty("carNumber")
    private String mCarNum;

    private String mSortKey;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    @Override
    public String getSortKey() {
        // The key is computed on first use and cached; a later setCarNum does not clear it, and a
        // null result is computed again on the next call.
        if (mSortKey == null) {
            mSortKey = PinyinInitialUtils.getInitial(mCarNum);
        }
        return mSortKey;
    }

    @Override
    public String getGroupKey() {
        // Always returns null as the group key.
        return null;
    }
}
