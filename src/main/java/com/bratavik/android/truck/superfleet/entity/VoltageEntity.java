/*
 * Holds one voltage key that Jackson writes under "voltKey". Getter and setter detection is off,
 * so only the annotated field is mapped, and a null key is left out of the JSON.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The answer to getWarnSetting.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class VoltageEntity {

    @JsonProperty("voltKey")
    private String mVoltKey;

    public void setVoltKey(String voltKey) {
        mVoltKey = voltKey;
    }
}
