/*
 * Forwards to RequestBodyBuilder.create: a content type alone picks a form or string builder; a
 * part name plus type gives a one-part multipart builder.
 */
package com.bratavik.android.network.http.client;

/**
 * The RequestBodyBuilder factories under the names RequestHelper uses.
 */
public final class RequestBodyFactory {

    private RequestBodyFactory() {
    }

    public static RequestBodyBuilder forContentType(String contentType) {
        return RequestBodyBuilder.create(contentType);
    }

    public static RequestBodyBuilder forPart(String partName, String contentType) {
        return RequestBodyBuilder.create(partName, contentType);
    }
}
