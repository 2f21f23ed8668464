// Stand-in for Umeng UShare 6.x com.umeng.weixin.callback.WXCallbackActivity (vendor WeChat jar,
// not served by any registry here). WeChat returns to this activity after a share or sign-in;
// since the stand-in starts neither, there is no answer to hand on and the activity just closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}
