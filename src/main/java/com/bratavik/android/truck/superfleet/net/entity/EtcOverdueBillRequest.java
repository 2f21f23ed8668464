/*
 * Builds the query parameter map for an overdue-bill request. Callers fill a Builder through its
 * chained setters, call build(), then call genRequestParams. That method reads the Builder's
 * current values into a new HashMap under five fixed keys. The request keeps the Builder itself
 * rather than a copy of its values.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.HashMap;

public final class EtcOverdueBillRequest {

    /**
     * These constants are the parameter names sent to the server; the bill code goes under datein,
     * not under a name of its own.
     */
    private static final String FROMDATE = "fromdate";

    private static final String DATE = "date";

    private static final String DATEIN = "datein";

    private static final String TYPE = "type";

    private static final String STATUS = "status";

    private Builder mBuilder;

    /**
     * The constructor is private, so instances only come from Builder.build().
     */
    private EtcOverdueBillRequest(Builder builder) {
        // Because the Builder is stored by reference, setting a value on it after build() changes
        // what later genRequestParams calls return.
        this.mBuilder = builder;
    }

    public HashMap<String, String> genRequestParams() {
        // Every call makes a fresh map with all five keys present. HashMap accepts null values, so
        // any field never set is sent as a null entry; for example, setting only the date gives
        // five entries with four nulls.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put(DATE, mBuilder.getDate());
        parameters.put(DATEIN, mBuilder.getBillCode());
        parameters.put(FROMDATE, mBuilder.getFromDate());
        parameters.put(TYPE, mBuilder.getType());
        parameters.put(STATUS, mBuilder.getStatus());
        return parameters;
    }

    /**
     * Each setter returns the Builder itself so calls can be chained, and none validates its
     * input.
     */
    public static class Builder {

        private String mDate;

        private String mBillCode;

        private String mFromDate;

        private String mType;

        private String mStatus;

        public String getDate() {
            return mDate;
        }

        public String getBillCode() {
            return mBillCode;
        }

        public String getFromDate() {
            return mFromDate;
        }

        public String getType() {
            return mType;
        }

        public String getStatus() {
            return mStatus;
        }

        /**
         * 设置日期
         * 
         * @param date 日期
         */
        public Builder setDate(String date) {
            this.mDate = date;
            return this;
        }

        /**
         * 设置订单号
         * 
         * @param billcode 订单号
         */
        public Builder setBillCode(String billcode) {
            this.mBillCode = billcode;
            return this;
        }

        /**
         * 设置开始日期
         * 
         * @param fromdate 开始日期
         */
        public Builder setFromDate(String fromdate) {
            this.mFromDate = fromdate;
            return this;
        }

        /**
         * 设置账单类型
         * 
         * @param type 账单类型。
         */
        public Builder setBillType(String type) {
            // setBillType fills the value sent under the type key and setBillStatus the one under
            // the status key, despite their different method names.
            this.mType = type;
            return this;
        }

        /**
         * 设置账单状态
         * 
         * @param status 账单状态
         */
        public Builder setBillStatus(String status) {
            this.mStatus = status;
            return this;
        }

        /**
         * build() can be called more than once, and every request it returns shares this same
         * Builder.
         */
        public EtcOverdueBillRequest build() {
            return new EtcOverdueBillRequest(this);
        }
    }

}
