package com.bratavik.android.network.http.client;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A body holding one string of the given content type, or, with a part name, a multipart form
 * holding that string as its one part.
 */
public final class StringBodyBuilder extends RequestBodyBuilder {

    private final String mPartName;
    private final String mContentType;
    private String mContent;

    StringBodyBuilder(String contentType) {
        this(null, contentType);
    }

    StringBodyBuilder(String partName, String contentType) {
        mPartName = partName;
        mContentType = contentType;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public RequestBody build() {
        MediaType type = mContentType == null ? null : MediaType.parse(mContentType);
        RequestBody body = RequestBody.create(type, mContent == null ? "" : mContent);
        if (mPartName == null) {
            return body;
        }
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(mPartName, null, body)
                .build();
    }
}
