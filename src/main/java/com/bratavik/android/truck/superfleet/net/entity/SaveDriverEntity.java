/*
 * Carries the reply to saving a driver: the driver id from "id" and whether a card is bound, from
 * "iccardstatus". Only the annotated fields are mapped, because getter and setter detection is
 * off.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SaveDriverEntity {

    @JsonProperty("id")
    private String mDriverId;//返回的司机ID

    /**
     * This is a primitive boolean, so a missing "iccardstatus" key reads as false, and NON_NULL
     * still always writes it.
     */
    @JsonProperty("iccardstatus")
    private boolean mIsCardBind;

    public boolean isCardBind() {
        return mIsCardBind;
    }

    public void setIsCardBind(boolean isCardBind) {
        mIsCardBind = isCardBind;
    }

    public String getDriverId() {
        return mDriverId;
    }

    public void setDriverId(String driverId) {
        mDriverId = driverId;
    }

}
