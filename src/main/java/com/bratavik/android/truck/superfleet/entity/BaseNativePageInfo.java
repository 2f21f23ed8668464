/*
 * Carries a page number for Jackson JSON mapping. It is read and written only through the
 * annotated field, and null fields are left out when writing.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseNativePageInfo {

    public static final int PAGE_ETC = 0;

    public static final int PAGE_WEI_BANK = 1;

    public static final int PAGE_SCORE_CENTER = 2;

    public static final int PAGE_REPORTS_CENTER = 3;

    /**
     * An absent pageNumber leaves 0, which equals PAGE_ETC.
     */
    @JsonProperty("pageNumber")
    private int mPageNum;

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNumber) {
        this.mPageNum = pageNumber;
    }

}
