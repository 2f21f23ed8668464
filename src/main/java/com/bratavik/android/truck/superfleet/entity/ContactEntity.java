/*
 * Maps a {"phoneNum", "type"} JSON object to and from its two fields; the accessors play no part
 * in the mapping because getter and setter detection is off.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One phone number of a picked contact and its type label.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ContactEntity {

    /**
     * Null values are dropped when writing, so a contact without a type serializes as just its
     * phone number.
     */
    @JsonProperty("phoneNum")
    private String mPhoneNum;

    @JsonProperty("type")
    private String mType;

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
