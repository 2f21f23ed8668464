/*
 * Carries the order number, the two credentials and the result callback into the checkout screen.
 * The Builder collects each value through chained setters, and build() copies them into a new
 * instance that exposes only getters. Unset values stay null, and build() checks nothing.
 */
package com.bratavik.android.truck.superfleet.quickpay;

/**
 * 收银台参数
 */
public final class CheckStandParams {

    private PayCallback callback;
    private String orderNo;
    private String authorization;
    private String appToken;

    private CheckStandParams(Builder builder) {
        this.callback = builder.callback;
        this.authorization = builder.authorization;
        this.appToken = builder.appToken;
        this.orderNo = builder.orderNo;
    }

    public PayCallback getCallback() {
        return callback;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getAppToken() {
        return appToken;
    }

    /**
     * One Builder can build several instances; setter calls made after build() do not change
     * objects already built, because their fields were copied at construction.
     */
    public static final class Builder {

        private PayCallback callback;
        private String orderNo;
        private String authorization;
        private String appToken;

        public Builder() {
        }

        public Builder setCallback(PayCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            this.orderNo = orderNo;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setAuthorization(String authorization) {
            this.authorization = authorization;
            return this;
        }

        public CheckStandParams build() {
            return new CheckStandParams(this);
        }
    }

}
