/*
 * Maps one month's paid order total. The year and month can be set after parsing, but the amount
 * comes only from JSON.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Paid order total of one month, in cents.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcOrderMonthlyEntity {

    @JsonProperty("year")
    private int mYear;

    @JsonProperty("month")
    private int mMonth;

    /**
     * Held as a long in cents, so a value of 123456 stands for 1234.56. A missing key leaves 0.
     */
    @JsonProperty("amount")
    private long mAmount;

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public long getAmount() {
        return mAmount;
    }
}
