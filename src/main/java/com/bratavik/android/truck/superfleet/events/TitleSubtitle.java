/*
 * Maps a page's title and subtitle from JSON and tags them with the JS handler that received them,
 * so subscribers can tell whether the event is theirs.
 */
package com.bratavik.android.truck.superfleet.events;

import com.bratavik.android.truck.superfleet.utils.BaseJsHandler;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Title and subtitle set by a page (parsed from its JSON), tagged with the JS handler that
 * received them.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TitleSubtitle {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("subTitle")
    private String mSubTitle;

    /**
     * This field is not annotated, so Jackson ignores it. It is set only through setJsHandler
     * after parsing.
     */
    private BaseJsHandler mJsHandler;

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setJsHandler(BaseJsHandler jsHandler) {
        mJsHandler = jsHandler;
    }

    /**
     * Compares by identity: it matches only the very handler passed to setJsHandler. While no
     * handler is set, only null matches.
     */
    public boolean matchesSenderObject(Object object) {
        return mJsHandler == object;
    }
}
