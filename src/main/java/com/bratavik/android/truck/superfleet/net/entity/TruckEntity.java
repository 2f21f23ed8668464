/*
 * Extends the base truck data with a GPS number and the list of drivers assigned, and converts
 * itself into a database Truck row.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.database.Truck;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckEntity extends BaseTruckEntity{

    @JsonProperty("gpsno")
    private String mGpsNo;// gps编号

    @JsonProperty("driverlist")
    private List<BaseDriverEntity> mDriverList;//所属司机列表

    public String getGpsNo() {
        return mGpsNo;
    }

    public void setGpsNo(String gpsNo) {
        mGpsNo = gpsNo;
    }

    public List<BaseDriverEntity> getDriverList() {
        return mDriverList;
    }

    /**
     * Replaces the whole list with the reference passed in, without merging or copying.
     */
    public void setDriverList(List<BaseDriverEntity> truckList) {
        mDriverList = truckList;
    }

    /**
     * Builds a new Truck from the truck id, plate, alias and GPS number only. The driver list is
     * not carried over, so the resulting row holds no driver data.
     */
    public Truck toDao() {
        Truck truck = new Truck();
        truck.setTruckId(getTruckId());
        truck.setCarNum(getCarNum());
        truck.setAlias(getAlias());
        truck.setGpsn(getGpsNo());
        return truck;
    }
}
