/*
 * Pairs a truck id string from "truckid" with its list of TypeEntity items from "types", mapped
 * through the annotated fields only.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NoticeTypeEntity {

    @JsonProperty("truckid")
    private String mTruckId;

    @JsonProperty("types")
    private List<TypeEntity> mTypes;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    /**
     * May return null when "types" is absent, because no empty-list fallback is applied here.
     */
    public List<TypeEntity> getTypes() {
        return mTypes;
    }

    public void setTypes(List<TypeEntity> types) {
        this.mTypes = types;
    }

}
