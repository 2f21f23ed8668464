/*
 * Unwraps a paged "data" object into its list, page number and page size, delegating each getter
 * to the nested PageObject. When "data" is absent, the list getter gives null while the two int
 * getters give 0.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * 包含基础分页数据列表基类
 */
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class BasePageObjectResponse<T> extends BaseResponse {

    @JsonProperty("data")
    private PageObject<T> mData;

    @Nullable
    public List<T> getData() {
        // Null only when the whole page object is missing; if it exists but lacks "result",
        // PageObject.getData turns that into an empty list, so callers see null and empty for
        // these two different cases.
        return mData != null ? mData.getData() : null;
    }

    public int getPageNumber() {
        return mData != null ? mData.getPageNumber() : 0;
    }

    public int getPageSize() {
        return mData != null ? mData.getPageSize() : 0;
    }

    /**
     * Static nested so Jackson can build it without an outer instance; its fields bind to
     * "pageSize", "pageNumber" and "result".
     */
    public static class PageObject<T> {

        @JsonProperty("pageSize")
        private int mPageSize;

        @JsonProperty("pageNumber")
        private int mPageNumber;

        @JsonProperty("result")
        private List<T> mData;

        public int getPageSize() {
            return mPageSize;
        }

        public void setPageSize(final int pageSize) {
            mPageSize = pageSize;
        }

        public int getPageNumber() {
            return mPageNumber;
        }

        public void setPageNumber(final int pageNumber) {
            mPageNumber = pageNumber;
        }

        public List<T> getData() {
            return mData == null ? new ArrayList<T>() : mData;
        }

        public void setData(final List<T> data) {
            this.mData = data;
        }
    }
}
