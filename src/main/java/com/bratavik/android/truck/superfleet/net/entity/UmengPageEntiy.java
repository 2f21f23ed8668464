/*
 * Holds the page title that a web page reports for analytics, read from the "title" key straight
 * into the field. getTitle returns it, or null when the key is missing.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Page name a web page reports to analytics.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class UmengPageEntiy {

    @JsonProperty("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }
}
