/*
 * Read from JSON by the detailId key straight into the private field; renaming the field leaves
 * the mapping unchanged, but changing the annotation's key does not.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The id of an ETC map detail.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EtcMapDetailIdEntity {

    @JsonProperty("detailId")
    private String mDetailId;

    public String getDetailId() {
        return mDetailId;
    }
}
