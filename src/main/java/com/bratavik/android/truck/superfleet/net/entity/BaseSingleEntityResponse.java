package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A reply whose "data" is a single object.
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseSingleEntityResponse<T> extends BaseResponse {

    @JsonProperty("data")
    private T mData;

    @Override
    public boolean isSuccess() {
        // A success without a "data" payload counts as a failure.
        return super.isSuccess() && mData != null;
    }

    @Nullable
    public T getData() {
        return mData;
    }

    public void setData(@Nullable T data) {
        mData = data;
    }
}
