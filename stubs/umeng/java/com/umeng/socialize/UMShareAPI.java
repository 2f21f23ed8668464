// Stand-in for Umeng UShare 6.x com.umeng.socialize.UMShareAPI (vendor jar, not served by any
// registry here). A platform counts as installed and supported when its app's package is
// installed on the device (WeChat com.tencent.mm, QQ com.tencent.mobileqq). A WeChat request (the
// app's sign-in) goes out through sendWXReq, and WXCallbackActivity hands WeChat's answer to the
// handler given with it (sendWXReq and getWXHandler are the stand-in's own, made for that sign-in);
// no share session is ever started, so activity results and release have nothing to act on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI sInstance;
    private IWXAPIEventHandler mWXHandler;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String packageName = packageOf(platform);
        if (packageName == null || activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupport(Activity activity, SHARE_MEDIA platform) {
        return isInstall(activity, platform);
    }

    public boolean sendWXReq(IWXAPI api, BaseReq req, IWXAPIEventHandler handler) {
        mWXHandler = handler;
        return api.sendReq(req);
    }

    public IWXAPIEventHandler getWXHandler() {
        return mWXHandler;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }

    static String packageOf(SHARE_MEDIA platform) {
        if (platform == null) {
            return null;
        }
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            default:
                return null;
        }
    }
}
