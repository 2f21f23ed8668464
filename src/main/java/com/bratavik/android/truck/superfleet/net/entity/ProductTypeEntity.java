/*
 * Holds the product type code under "projectType" and names the known codes as constants. Whether
 * the account counts as the professional edition is decided by
 * ReportsCenterUtils.isEventCodeGroupA on that code.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;

import org.codehaus.jackson.annotate.JsonProperty;

public class ProductTypeEntity {

    public static final int TYPE_MAJOR_CUSTOMER = 0;

    public static final int TYPE_STANDARD = 11;

    public static final int TYPE_MAJOR = 12;

    public static final int TYPE_COOPERATION = 13;

    public static final int TYPE_FLAGSHIP = 14;
    
    public static final int TYPE_WIDSOM = 15;

    @JsonProperty("projectType")
    private int mProductType;

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int mProductType) {
        this.mProductType = mProductType;
    }

    /**
     * The result comes wholly from ReportsCenterUtils.isEventCodeGroupA applied to the stored
     * code.
     */
    public boolean isProfessionalEdition() {
        return ReportsCenterUtils.isEventCodeGroupA(mProductType);
    }
}
