/*
 * Maps one fold group: a display name and the list of event type numbers shown folded under it.
 * Only the two annotated fields are mapped. The list is returned as parsed, and it is null when
 * the key is absent.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Event types shown folded under one name.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class EventFoldGroupEntity {

    @JsonProperty("eventTypeList")
    private List<Integer> mEventTypeList;

    @JsonProperty("name")
    private String mName;

    public List<Integer> getEventTypeList() {
        return mEventTypeList;
    }

    public String getName() {
        return mName;
    }
}
