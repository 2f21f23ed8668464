/*
 * Carries a verification code and its identifier, bound by Jackson from the keys imageData and
 * codeId straight onto the fields. Null values are left out when the object is written.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class VerificationCodeEntity {

    /**
     * The Java name differs from the JSON key, and only the annotated key imageData decides the
     * mapping.
     */
    @JsonProperty("imageData")
    private String mVerifyCode;

    @JsonProperty("codeId")
    private String mVerificationCodeId;

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
    }

    public String getVerificationCodeId() {
        return mVerificationCodeId;
    }

    public void setVerificationCodeId(String verificationCodeId) {
        this.mVerificationCodeId = verificationCodeId;
    }
}
