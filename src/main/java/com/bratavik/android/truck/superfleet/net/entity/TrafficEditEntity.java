/*
 * Holds the result of a traffic edit: a success flag from "result" and an image string from
 * "authImg", mapped only through the annotated fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TrafficEditEntity {
    @JsonProperty("result")
    private boolean mResult;

    @JsonProperty("authImg")
    private String mAuthImg;

    /**
     * Named getResult rather than isResult. With getter detection off, Jackson uses the field
     * annotation either way.
     */
    public boolean getResult() {
        return mResult;
    }

    public void setResult(boolean result) {
        mResult = result;
    }

    public String getAuthImg() {
        return mAuthImg;
    }

    public void setAuthImg(String authImg) {
        mAuthImg = authImg;
    }

}
