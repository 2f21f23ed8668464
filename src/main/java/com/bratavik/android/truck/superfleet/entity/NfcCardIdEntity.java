/*
 * Serialized as {"cardId": ...} through the field; when no card id was set, NON_NULL inclusion
 * leaves it out, giving an empty object {}.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * An NFC card number.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NfcCardIdEntity {

    @JsonProperty("cardId")
    private String mCardId;

    public void setCardId(String cardId) {
        mCardId = cardId;
    }
}
