// Stand-in for Umeng Analytics 6.0.x com.umeng.analytics.social.UMPlatformData (vendor jar, not
// served by any registry here): the platform and user id of a social event, only held.
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        TENCENT_QQ, WEIXIN_FRIENDS, WEIXIN_CIRCLE
    }

    private final UMedia mMedia;
    private final String mUsid;

    public UMPlatformData(UMedia media, String usid) {
        mMedia = media;
        mUsid = usid;
    }

    public UMedia getMedia() {
        return mMedia;
    }

    public String getUsid() {
        return mUsid;
    }
}
