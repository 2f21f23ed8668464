/*
 * Holds the two string parts of the pwd object, bound by Jackson to the keys pin and cfyj. A null
 * part is left out of the written JSON.
 */
package com.bratavik.android.truck.superfleet.net.entity.etc;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WeBankPwdEntity {

    /**
     * Jackson reads these fields directly, so the declaration order of the getters and setters has
     * no effect on the JSON.
     */
    @JsonProperty("pin")
    private String mPin;

    @JsonProperty("cfyj")
    private String mCfyj;

    public String getCfyj() {
        return mCfyj;
    }

    public void setCfyj(String cfyj) {
        this.mCfyj = cfyj;
    }

    public String getPin() {
        return mPin;
    }

    public void setPin(String pin) {
        this.mPin = pin;
    }
}
