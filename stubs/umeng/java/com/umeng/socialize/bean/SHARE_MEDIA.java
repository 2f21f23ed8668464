// Stand-in for Umeng UShare 6.x com.umeng.socialize.bean.SHARE_MEDIA (vendor jar, not served by
// any registry here): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
