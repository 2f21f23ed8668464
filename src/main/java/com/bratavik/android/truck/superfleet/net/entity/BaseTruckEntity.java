/*
 * Abstract base holding a truck's id, plate number and alias from the "truckid", "carnum" and
 * "aliasname" keys, bound through the fields only. Subclasses supply anything beyond these three
 * strings, and a null one is dropped on output.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 车辆信息基础实体
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class BaseTruckEntity {

    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("carnum")
    private String mCarNum;

    /**
     * Any of the three may be null when its key is absent; no getter substitutes a default.
     */
    @JsonProperty("aliasname")
    private String mAlias;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(final String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(final String carNum) {
        this.mCarNum = carNum;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(final String alias) {
        this.mAlias = alias;
    }
}
