/*
 * Receives the WeChat payment callback intent, hands it to the OpenSDK parser and republishes the
 * pay outcome as a PayEvent on the default EventBus. onCreate builds the IWXAPI object and passes
 * the launching intent to handleIntent with this activity as handler, so the SDK answers through
 * onReq or onResp; onNewIntent reuses that same object for intents sent to an instance that is
 * already running. The activity finishes when there is no intent, when handleIntent throws a
 * RuntimeException, and after every onResp, so it never stays on screen.
 */
package com.bratavik.android.truck.superfleet.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.quickpay.event.PayEvent;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends StatisticsBaseActivity implements IWXAPIEventHandler {
    private static final String logTag = "WXPayEntryActivity";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        Intent intent = getIntent();
        // Without an intent there is nothing for the SDK to parse, so the activity closes at once
        // rather than showing an empty screen.
        if(intent != null) {
            try{
                wxApi.handleIntent(intent, this);
            }catch (RuntimeException e){
                // A malformed callback intent can make handleIntent throw; the exception is logged
                // and the activity closed instead of crashing the process.
                TruckLogger.logException(logTag, e);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_weixin_pay_back);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Relies on wxApi from onCreate, since onNewIntent only reaches an instance whose onCreate
        // already ran.
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses become events; subscribers see channel "WXPAY" and the SDK's errCode
        // unchanged as the code.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayEvent pay = new PayEvent();
            pay.setChannel("WXPAY");
            pay.setCode(baseResp.errCode);
            EventBus.getDefault().post(pay);
            TruckLogger.logError(logTag, "weixin pay result code:" + baseResp.errCode);
            TruckLogger.logError(logTag, "weixin pay error message:" + baseResp.errStr);
        }
        // Runs for every response type, pay or not, so the activity always closes once the SDK has
        // answered.
        finish();
    }

    @Override
    public void onEventMainThread(TextValue event){
    }
}
