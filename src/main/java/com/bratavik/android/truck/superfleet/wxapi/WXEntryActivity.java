package com.bratavik.android.truck.superfleet.wxapi;

import com.umeng.weixin.a.a_2;

/**
 * WeChat callback activity; all handling is done by the Umeng base class.
 */
public class WXEntryActivity extends a_2 {

}
