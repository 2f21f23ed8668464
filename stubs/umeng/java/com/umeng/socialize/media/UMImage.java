// Stand-in for Umeng UShare 6.x com.umeng.socialize.media.UMImage (vendor jar, not served by any
// registry here): an image (by URL) to share, only held.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    private final String mImageUrl;

    public UMImage(Context context, String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String toUrl() {
        return mImageUrl;
    }
}
