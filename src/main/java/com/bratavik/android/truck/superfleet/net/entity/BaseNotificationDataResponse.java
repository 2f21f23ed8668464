/*
 * Reads a notice list of T from "notices" and an int from "count"; the two are stored
 * independently, so nothing ties the count to the list's size.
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
 * 通知基础数据列表响应
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseNotificationDataResponse<T> {

    @JsonProperty("notices")
    private List<T> mList;

    @JsonProperty("count")
    private int mCount;

    /**
     * Protected; yields 0 when "count" is absent.
     */
    protected int getCount() {
        return mCount;
    }

    protected void setCount(final int count) {
        mCount = count;
    }

    @NonNull
    public List<T> getList() {
        // A missing list becomes a new, unstored empty ArrayList, so callers can iterate without a
        // null check.
        return mList == null ? new ArrayList<T>() : mList;
    }

    public void setList(final List<T> list) {
        mList = list;
    }
}
