/*
 * Maps the truck configuration options reply: two lists of key and display-value pairs, one for
 * carriage types and one for lengths. Both lists use the nested TypeAndLength type. Each getter
 * returns the parsed list as stored, or null when its key is missing from the JSON.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Truck configuration options: carriage types and lengths, each a key and a display value.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class AutoMobileInformationEntity {

    /**
     * The class is static, so Jackson can create it without an outer instance. Only the annotated
     * "key" and "value" fields are mapped.
     */
    @JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class TypeAndLength {

        @JsonProperty("key")
        private String mKey;

        @JsonProperty("value")
        private String mValue;

        public String getKey() {
            return mKey;
        }

        public String getValue() {
            return mValue;
        }
    }

    @JsonProperty("carriageType")
    private List<TypeAndLength> mCarriageType;

    @JsonProperty("length")
    private List<TypeAndLength> mLength;

    public List<TypeAndLength> getCarriageType() {
        return mCarriageType;
    }

    public List<TypeAndLength> getLength() {
        return mLength;
    }
}
