/*
 * Holds a bill's number, id and overdue flag under the JSON keys billno, billid and isOverdue,
 * mapped through the annotated fields only.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BillDetailParamEntity {
    @JsonProperty("billno")
    private String mBillNumber;
    @JsonProperty("billid")
    private String mBillId;
    /**
     * A primitive, so NON_NULL never drops it. It is always written, and an absent key reads as
     * false.
     */
    @JsonProperty("isOverdue")
    private boolean mIsOverdue;

    public String getBillNumber() {
        return mBillNumber;
    }

    public void setBillNumber(String billNumber) {
        mBillNumber = billNumber;
    }

    public String getBillId() {
        return mBillId;
    }

    public void setBillId(String billId) {
        mBillId = billId;
    }

    public boolean isOverdue() {
        return mIsOverdue;
    }

    public void setOverdue(boolean overdue) {
        mIsOverdue = overdue;
    }
}
