/*
 * Holds the string read from the theme key; nothing limits it to the two values, so any other
 * string, or null when absent, reaches getTheme() as is.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Top-bar style: theme is "light" or "dark".
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitTopBarStyleEntity {

    @JsonProperty("theme")
    private String mTheme;

    public String getTheme() {
        return mTheme;
    }
}
