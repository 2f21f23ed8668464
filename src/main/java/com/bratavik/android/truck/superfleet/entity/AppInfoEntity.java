/*
 * Serialized as {"level": ...} through the annotated field only, since getter and setter detection
 * is off; a null level is left out of the output entirely.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * The answer to appInfo().
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AppInfoEntity {

    @JsonProperty("level")
    private String mLevel;

    public void setLevel(String level) {
        mLevel = level;
    }
}
