/*
 * A Jackson-mapped body pairing a platform name with a secret message string. Only the two
 * annotated fields take part in mapping.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SecretThirdPartEntity {
    /**
     * The value to pass to setPlatform for this client; nothing sets it on its own.
     */
    public static final String PLATFORM_ANDROID = "android";

    /**
     * Null until set, and NON_NULL then leaves "platform" out of the JSON.
     */
    @JsonProperty("platform")
    private String mPlatform;

    @JsonProperty("secretMsg")
    private String mSecretMsg;

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String mPlatform) {
        this.mPlatform = mPlatform;
    }

    public String getSecretMsg() {
        return mSecretMsg;
    }

    public void setSecretMsg(String mSecretMsg) {
        this.mSecretMsg = mSecretMsg;
    }

}
