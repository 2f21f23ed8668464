/*
 * Binds the "mrt" and "tailMobile" JSON keys to two string fields, using the fields rather than
 * the accessors; a null field is omitted on serialization.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AuthCodeEntity {

    @JsonProperty("mrt")
    private String mMrt;

    /**
     * The JSON key is "tailMobile" while the accessors call it the phone.
     */
    @JsonProperty("tailMobile")
    private String mPhone;

    public String getMrt() {
        return mMrt;
    }

    public void setMrt(String mrt) {
        this.mMrt = mrt;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }
}
