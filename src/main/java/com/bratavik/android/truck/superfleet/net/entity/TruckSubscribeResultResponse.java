/*
 * Reply to a subscribe request, holding separate results for the "subscribe" and "unsubscribe"
 * parts in two TruckSubscribeResultEntity fields. Either part is null when the server omits its
 * key, so both getters are marked nullable and callers must check each one.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 订阅结果返回值Entity
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckSubscribeResultResponse extends BaseResponse {
    /**
     * Null when the reply has no "subscribe" object.
     */
    @JsonProperty("subscribe")
    private TruckSubscribeResultEntity mSubscribResultEntity;
    /**
     * Null when the reply has no "unsubscribe" object.
     */
    @JsonProperty("unsubscribe")
    private TruckSubscribeResultEntity mUnSubscribResultEntity;

    public @Nullable TruckSubscribeResultEntity getSubscribResultEntity() {
        return mSubscribResultEntity;
    }

    public void setSubscribResultEntity(@Nullable TruckSubscribeResultEntity subscribResultEntity) {
        mSubscribResultEntity = subscribResultEntity;
    }

    public @Nullable TruckSubscribeResultEntity getUnSubscribResultEntity() {
        return mUnSubscribResultEntity;
    }

    public void setUnSubscribResultEntity(@Nullable TruckSubscribeResultEntity unSubscribResultEntity) {
        mUnSubscribResultEntity = unSubscribResultEntity;
    }

}
