/*
 * Carries the credit-bill summary returned by the server: a status code, a product name, type and
 * link, and an amount. Jackson binds these to the annotated fields with accessor detection turned
 * off. The class also defines the status and product-type values as int constants, but no code
 * here compares the decoded fields with them.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcCreditBillSummaryEntity {

    /**
     * Product-type values 1 and 2; mProductType is a plain int, so any other number the server
     * sends is stored unchanged.
     */
    public static final int PRODUCT_TYPE_BY_ZHONG_AN = 1;
    public static final int PRODUCT_TYPE_BY_WEBANK = 2;

    /**
     * Status values 0, 1 and 2 for the credit state; a missing status key leaves mStatusCode at 0,
     * which equals CODE_CREDIT_NOT_OPEN.
     */
    public static final int CODE_CREDIT_NOT_OPEN = 0;
    public static final int CODE_CREDIT_OPENING = 1;
    public static final int CODE_CREDIT_HAS_BILL = 2;

    @JsonProperty("status")
    private int mStatusCode;

    @JsonProperty("product_name")
    private String mProductName;

    /**
     * The amount is kept as a String, not a long as in the other bill entities, so callers must
     * parse or format it themselves.
     */
    @JsonProperty("amount")
    private String mAmount;

    @JsonProperty("url")
    private String mProductUrl;

    @JsonProperty("product_type")
    private int mProductType;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        this.mProductName = productName;
    }

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String mSum) {
        this.mAmount = mSum;
    }

    public String getProductUrl() {
        return mProductUrl;
    }

    public void setProductUrl(String productUrl) {
        this.mProductUrl = productUrl;
    }

    public int getProductType() {
        return mProductType;
    }

    public void setProductType(int productType) {
        this.mProductType = productType;
    }

}
