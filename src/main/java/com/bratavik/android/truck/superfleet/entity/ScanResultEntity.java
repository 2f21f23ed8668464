/*
 * A Jackson-mapped scan reply: a numeric "code" plus a nested "result" object whose "data" key
 * holds a single string.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ScanResultEntity {

    @JsonProperty("code")
    private int mCode;

    /**
     * Left null when "result" is absent, and NON_NULL then omits it on output.
     */
    @JsonProperty("result")
    private ResultEntity mResult;

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public ResultEntity getResult() {
        return mResult;
    }

    public void setResult(ResultEntity mResult) {
        this.mResult = mResult;
    }

    /**
     * This class has no JsonAutoDetect of its own, so default visibility also picks up
     * getData/setData, whose derived name "data" matches the field key.
     */
    public static class ResultEntity {
        @JsonProperty("data")
        private String mData;

        public String getData() {
            return mData;
        }

        public void setData(String mData) {
            this.mData = mData;
        }

    }

}
