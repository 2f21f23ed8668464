// Stand-in for Umeng UShare 6.x com.umeng.weixin.callback.WXCallbackActivity (vendor WeChat jar,
// not served by any registry here). WeChat returns to this activity after a request; it reads
// WeChat's answer with the WeChat SDK's IWXAPI.handleIntent, hands it to the handler of the request
// sent through UMShareAPI.sendWXReq (none: nothing to hand on) and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        IWXAPIEventHandler handler = UMShareAPI.get(this).getWXHandler();
        if (handler != null) {
            WXAPIFactory.createWXAPI(this, null).handleIntent(intent, handler);
        }
        finish();
    }
}
