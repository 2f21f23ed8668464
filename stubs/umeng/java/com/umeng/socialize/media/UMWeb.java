// Stand-in for Umeng UShare 6.x com.umeng.socialize.media.UMWeb (vendor jar, not served by any
// registry here): a web link to share, only held.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }
}
