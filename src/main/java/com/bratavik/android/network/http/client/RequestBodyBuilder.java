package com.bratavik.android.network.http.client;

import okhttp3.RequestBody;

/**
 * Builds an okhttp3.RequestBody. create("application/x-www-form-urlencoded") gives a
 * FormBodyBuilder, any other type a StringBodyBuilder.
 */
public abstract class RequestBodyBuilder {

    static final String FORM_URLENCODED = "application/x-www-form-urlencoded";

    public static RequestBodyBuilder create(String contentType) {
        if (FORM_URLENCODED.equalsIgnoreCase(contentType)) {
            return new FormBodyBuilder();
        }
        return new StringBodyBuilder(contentType);
    }

    /**
     * A StringBodyBuilder whose content goes as the one part, named partName, of a multipart form.
     */
    public static RequestBodyBuilder create(String partName, String contentType) {
        return new StringBodyBuilder(partName, contentType);
    }

    public abstract RequestBody build();
}
