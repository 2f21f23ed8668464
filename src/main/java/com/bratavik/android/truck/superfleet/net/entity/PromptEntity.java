/*
 * Describes an input prompt that a web page asks the app to show: a title, a hint, prefilled text
 * and a length limit, all read from JSON into the fields.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Input prompt asked for by a web page.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PromptEntity {

    @JsonProperty("defaultText")
    private String mDefaultText;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("hint")
    private String mHint;

    /**
     * An int, so a request that leaves out "maxLength" yields 0 here, which callers cannot tell
     * apart from an explicit 0.
     */
    @JsonProperty("maxLength")
    private int mMaxLength;

    public String getDefaultText() {
        return mDefaultText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHint() {
        return mHint;
    }

    public int getMaxLength() {
        return mMaxLength;
    }
}
