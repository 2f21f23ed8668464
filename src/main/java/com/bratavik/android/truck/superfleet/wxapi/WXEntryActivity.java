package com.bratavik.android.truck.superfleet.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * WeChat callback activity; all handling is done by the Umeng base class.
 */
public class WXEntryActivity extends WXCallbackActivity {

}
