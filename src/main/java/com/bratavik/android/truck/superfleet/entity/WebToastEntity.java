/*
 * A Jackson-mapped message carrying one "content" string.
 */
package com.bratavik.android.truck.superfleet.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * With no JsonAutoDetect here, default detection also finds getContent/setContent, which map to
 * the same "content" key.
 */
public class WebToastEntity {

    @JsonProperty("content")
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

}
