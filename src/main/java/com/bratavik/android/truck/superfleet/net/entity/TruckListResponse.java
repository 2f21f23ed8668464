/*
 * Wraps a truck list response, reading the "data" object into a BaseDataResponse of TruckEntity
 * and exposing its check code and list. Success needs both the base result and a present data
 * object, and the getters fall back to null or an empty list when data is missing.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckListResponse extends BaseResponse {
    @JsonProperty("data")
    private BaseDataResponse<TruckEntity> mData;

    @Override
    public boolean isSuccess() {
        // A response whose base result is a success but has no "data" object is treated as failed.
        return super.isSuccess() && mData != null;
    }

    public String getCheckCode() {
        return mData == null ? null : mData.getCheckCode();
    }

    public List<TruckEntity> getList() {
        // Returns a fresh empty ArrayList when data is absent, so callers that loop over it do not
        // hit a null in that case.
        return mData == null ? new ArrayList<TruckEntity>() : mData.getList();
    }
}
