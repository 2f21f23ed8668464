/*
 * Abstract base for responses whose "data" key is a list of T, adding that list on top of
 * BaseResponse.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 包含基础数据列表基类
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class BaseListResponse<T> extends BaseResponse {

    @JsonProperty("data")
    private List<T> mData;

    @NonNull
    public List<T> getData() {
        // Backs the @NonNull promise: a missing list gives a fresh empty ArrayList that is not
        // kept in the field.
        return mData == null ? new ArrayList<T>() : mData;
    }

    public void setData(final List<T> data) {
        this.mData = data;
    }
}
