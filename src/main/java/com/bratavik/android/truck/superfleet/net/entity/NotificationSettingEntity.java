/*
 * Carries the single "default" string of the notification settings reply. Jackson writes it into
 * the field directly, and the getter returns it, or null when the reply omits the key.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Default notification settings.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationSettingEntity {

    @JsonProperty("default")
    private String mDefault;

    public String getDefault() {
        return mDefault;
    }
}
