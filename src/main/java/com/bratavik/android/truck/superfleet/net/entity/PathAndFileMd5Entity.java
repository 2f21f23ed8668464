/*
 * Pairs a file path with the MD5 string reported for it. Both come from JSON bound straight to the
 * fields, and either getter returns null when its key is absent.
 */
package com.bratavik.android.truck.superfleet.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * A cached file path and its MD5.
 */
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PathAndFileMd5Entity {

    @JsonProperty("path")
    private String mPath;

    /**
     * Kept as the raw string from JSON; nothing here checks its format or recomputes it.
     */
    @JsonProperty("fileMd5")
    private String mFileMd5;

    public String getPath() {
        return mPath;
    }

    public String getFileMd5() {
        return mFileMd5;
    }
}
