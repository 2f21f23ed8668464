/*
 * Result of one subscribe or unsubscribe action: a result code, a count of failed items and a
 * message. A missing "result" key leaves the code at 0, the success value in the class comment.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 单项订阅结果Entity 0:成功; 1:未登录; 2:车辆过多.
 * 
 */
public class TruckSubscribeResultEntity {

    /**
     * 0 success, 1 not logged in, 2 too many trucks.
     */
    @JsonProperty("result")
    private int mResult;
    @JsonProperty("failedCount")
    private int mFailedCount;
    @JsonProperty("message")
    private String mMessage;

    public int getResult() {
        return mResult;
    }

    public void setResult(int result) {
        mResult = result;
    }

    public int getFailedCount() {
        return mFailedCount;
    }

    public void setFailedCount(int failedCount) {
        mFailedCount = failedCount;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

}
