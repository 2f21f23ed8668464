/*
 * Jackson fills channelList straight into the private field, as getter and setter detection is
 * off; code and message come from BaseResponse.
 */
package com.bratavik.android.truck.superfleet.quickpay.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Pay channels offered for a transaction.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayTypeResponse extends BaseResponse {

    /**
     * Null, not empty, when the reply has no channelList.
     */
    @JsonProperty("channelList")
    private List<PayChannelEntity> mChannelList;

    public List<PayChannelEntity> getChannelList() {
        return mChannelList;
    }
}
