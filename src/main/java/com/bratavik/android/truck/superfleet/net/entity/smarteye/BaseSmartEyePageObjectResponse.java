/*
 * Reads a paged list reply whose JSON "data" object becomes a PageObject holding the items under
 * "result" with page size, page number, total count and a server time. The outer getters unwrap
 * PageObject so callers never handle it. Getter and setter detection is off, so Jackson binds only
 * the annotated fields. Subclasses fix T to the item type.
 */
package com.bratavik.android.truck.superfleet.net.entity.smarteye;

import android.support.annotation.Nullable;

import com.bratavik.android.truck.superfleet.net.entity.BaseResponse;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE) @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class BaseSmartEyePageObjectResponse<T> extends BaseResponse {

    /**
     * Null when the reply has no "data" key; every getter below checks this first.
     */
    @JsonProperty("data")
    private PageObject<T> mData;

    @Nullable
    public List<T> getData() {
        // Null both when "data" is missing and when "result" is missing inside it, so callers must
        // check before iterating.
        return mData != null ? mData.getData() : null;
    }

    public int getTotalCount() {
        return mData != null ? mData.getTotalCount() : 0;
    }

    public int getPageNumber() {
        return mData != null ? mData.getPageNumber() : 0;
    }

    public int getPageSize() {
        return mData != null ? mData.getPageSize() : 0;
    }

    public long getCurrentTime() {
        return mData != null ? mData.getCurrentTime() : 0;
    }

    public static class PageObject<T> {

        @JsonProperty("result")
        private List<T> mData;

        @JsonProperty("pageSize")
        private int mPageSize;

        @JsonProperty("pageNo")
        private int mPageNumber;

        @JsonProperty("totalCount")
        private int mTotalCount;

        @JsonProperty("currentTime")
        private long mCurrentTime;

        public int getPageSize() {
            return mPageSize;
        }

        public int getPageNumber() {
            return mPageNumber;
        }

        public int getTotalCount() {
            return mTotalCount;
        }

        public List<T> getData() {
            return mData;
        }

        public long getCurrentTime() {
            return mCurrentTime;
        }

    }

}
