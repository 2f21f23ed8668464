/*
 * Holds the "organs" object nested in a login user. It describes the organization with string id,
 * root, code, name, contact and address fields, all read and written through the annotated fields
 * only. LoginDataEntity.toDao copies its id, address and contact into the stored login record.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class LoginOrgansEntity {

    @JsonProperty("id")
    private String mId;

    @JsonProperty("orgroot")
    private String mOrgRoot;

    /**
     * The plural JSON key "orgcodes" is stored in the singular mOrgCode as one string, and no
     * splitting is done.
     */
    @JsonProperty("orgcodes")
    private String mOrgCode;

    @JsonProperty("name")
    private String mName;

    @JsonProperty("contact")
    private String mContact;

    @JsonProperty("address")
    private String mAddress;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getOrgRoot() {
        return mOrgRoot;
    }

    public void setOrgRoot(String orgRoot) {
        this.mOrgRoot = orgRoot;
    }

    public String getOrgCode() {
        return mOrgCode;
    }

    public void setOrgCode(String orgCode) {
        this.mOrgCode = orgCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        this.mContact = contact;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

}
