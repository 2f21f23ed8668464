/*
 * Wraps the new-bill summary list and its check code, both taken from the data object of a server
 * response. The response counts as successful only when the base check passes and a data object
 * was decoded.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcNewBillSummaryResponse extends BaseResponse {

    @JsonProperty(value = "data")
    private BaseDataResponse<EtcNewBillSummaryEntity> mData;

    @Override
    public boolean isSuccess() {
        // Both conditions are needed, so a reply with a success status but no data counts as a
        // failure.
        return super.isSuccess() && mData != null;
    }

    @Nullable
    public String getCheckCode() {
        // Returns null when no data object was decoded.
        return mData == null ? null : mData.getCheckCode();
    }

    public List<EtcNewBillSummaryEntity> getList() {
        // With no data object, a new empty list is returned on each call, so additions to it are
        // not kept; otherwise the list comes from the data object unchanged.
        return mData == null ? new ArrayList<EtcNewBillSummaryEntity>() : mData.getList();
    }
}
