/*
 * Turns a string map into a URL-encoded form body, reading the map only when build() runs.
 */
package com.bratavik.android.network.http.client;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * An application/x-www-form-urlencoded body of the given params (null keys or values skipped).
 */
public final class FormBodyBuilder extends RequestBodyBuilder {

    private Map<String, String> mParams;

    FormBodyBuilder() {
    }

    public void setParams(Map<String, String> params) {
        // Keeps the caller's map itself, so entries changed before build() show in the body; a
        // null map builds an empty form.
        mParams = params;
    }

    @Override
    public RequestBody build() {
        FormBody.Builder builder = new FormBody.Builder();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }
}
