/*
 * Carries member-card details to and from JSON through its five annotated fields; the getters and
 * setters are plain Java access, since Jackson's getter and setter detection is off, and null
 * strings are left out on output.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Member-card binding data.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LeaguerInfoEntity {

    @JsonProperty("unionId")
    private String mUnionId;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("phoneNum")
    private String mPhoneNum;

    /**
     * Birthday stays a raw string; no date format is parsed or checked here.
     */
    @JsonProperty("birthday")
    private String mBirthday;

    /**
     * sex is a primitive, so it is always written and reads as 0 when the key is missing.
     */
    @JsonProperty("sex")
    private int mSex;

    public String getUnionId() {
        return mUnionId;
    }

    public void setUnionId(String unionId) {
        mUnionId = unionId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
    }
}
