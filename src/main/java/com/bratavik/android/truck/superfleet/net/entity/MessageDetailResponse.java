/*
 * Extends BaseResponse with a "data" object of MessageDetailEntity items and accessors that
 * tolerate null, so callers get an empty string or an empty list instead of null when data is
 * absent.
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
public class MessageDetailResponse extends BaseResponse {

    @JsonProperty("data")
    private MessageDetailData<MessageDetailEntity> mData;

    @Override
    public boolean isSuccess() {
        // A response counts as successful only if the base check passes and a data object was
        // present.
        return super.isSuccess() && (mData != null);
    }

    @SuppressWarnings("unused")
    public String getCheckCode() {
        // Returns an empty string only when data is missing; a data object present without "cc"
        // still returns null.
        return mData == null ? "" : mData.getCheckCode();
    }

    public List<MessageDetailEntity> getList() {
        return mData == null ? new ArrayList<MessageDetailEntity>() : mData.getList();
    }

    @Nullable
    public MessageDetailData<MessageDetailEntity> getData() {
        return mData;
    }

    public void setData(@Nullable MessageDetailData<MessageDetailEntity> data) {
        this.mData = data;
    }

}
