/*
 * Groups three strings for the payment outcomes complete, cancel and exception, mapped to those
 * JSON keys through the annotated fields. Any of them that is null is left out when written.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PayStartCallBackEntity {

    /**
     * Each field is independent. A payload may set any subset, and the unset ones stay null.
     */
    @JsonProperty("complete")
    private String mPayComplete;

    @JsonProperty("cancel")
    private String mPayCancel;

    @JsonProperty("exception")
    private String mException;

    public String getPayComplete() {
        return mPayComplete;
    }

    public void setPayComplete(String payComplete) {
        mPayComplete = payComplete;
    }

    public String getPayCancel() {
        return mPayCancel;
    }

    public void setPayCancel(String payCancel) {
        mPayCancel = payCancel;
    }

    public String getException() {
        return mException;
    }

    public void setException(String exception) {
        mException = exception;
    }

}
