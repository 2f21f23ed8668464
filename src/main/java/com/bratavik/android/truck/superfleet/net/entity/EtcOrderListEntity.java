/*
 * Groups orders into two lists decoded from the orderInProcessing and orderInSuspend keys. The
 * getters never hand back null. When a list was not decoded or was set to null, each getter call
 * builds a new empty ArrayList instead.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOrderListEntity {

    @JsonProperty("orderInProcessing")
    private List<EtcAwaitingOrderEntity> mInProgressList;

    @JsonProperty("orderInSuspend")
    private List<EtcAwaitingOrderEntity> mInsuspendList;

    /**
     * 获得挂起中的订单
     * 
     * @return 挂起中的订单
     */
    public List<EtcAwaitingOrderEntity> getInsuspendList() {
        // The empty list is created per call and not stored, so items added to it are lost; a
        // decoded list is returned as the same object, so changes to it do show in the entity.
        return mInsuspendList == null ? new ArrayList<EtcAwaitingOrderEntity>() : mInsuspendList;
    }

    /**
     * Passing null is allowed; the getter then falls back to a fresh empty list.
     */
    public void setInsuspendList(List<EtcAwaitingOrderEntity> insuspendList) {
        this.mInsuspendList = insuspendList;
    }

    /**
     * 获得待处理的订单
     * 
     * @return 待处理的订单
     */
    public List<EtcAwaitingOrderEntity> getInProgressList() {
        return mInProgressList == null ? new ArrayList<EtcAwaitingOrderEntity>() : mInProgressList;
    }

    public void setInProgressList(List<EtcAwaitingOrderEntity> inProgressList) {
        this.mInProgressList = inProgressList;
    }

}
