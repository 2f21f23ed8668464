/*
 * Wraps a list of ETCConsumeDetailItemEntity under the data key, in the same shape as
 * CustomImageResponse but without a setter. Success needs both the base check and a present data
 * block.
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
public class ETCConsumeDetailResponse extends BaseResponse {

    @JsonProperty("data")
    private BaseDataResponse<ETCConsumeDetailItemEntity> mData;

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && mData != null;
    }

    @Nullable
    public String getCheckCode() {
        return (mData == null) ? null : mData.getCheckCode();
    }

    public List<ETCConsumeDetailItemEntity> getList() {
        // Falls back to a new empty list, so callers can iterate without a null check; items added
        // to that list are lost.
        return mData == null ? new ArrayList<ETCConsumeDetailItemEntity>() : mData.getList();
    }
}
