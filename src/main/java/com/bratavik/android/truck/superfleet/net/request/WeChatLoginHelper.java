/*
 * Runs WeChat sign-in to obtain the user's union id. loginWithWeChat registers the app with the
 * WeChat SDK and sends an authorisation request through Umeng's share API; the answer reaches
 * onAuthResponse, which exchanges the returned code for an access token with a direct GET to
 * WeChat's OAuth endpoint. Every authorisation answer ends in one ErrorResult posted to the
 * default EventBus, so the screen waiting for the login must be registered on the bus before the
 * request starts.
 */
package com.bratavik.android.truck.superfleet.net.request;

import android.app.Activity;
import android.net.Uri;

import com.bratavik.android.network.http.HttpCallback;
import com.bratavik.android.network.http.client.CommandQueue;
import com.bratavik.android.truck.superfleet.events.ErrorResult;
import com.bratavik.android.truck.superfleet.net.entity.wechat.WeChatAccessTokenResponse;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.io.Closeable;
import java.io.IOException;

import de.greenrobot.event.EventBus;
import okhttp3.Response;

/**
 * Signs in with WeChat to learn the user's union id. The result is posted as an ErrorResult
 * event: code 0 with the union id as message, or the WeChat error code and text.
 */
public final class WeChatLoginHelper {
    private static final String LOG_TAG = "WeChatLoginHelper";
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    private static final String AUTH_SCOPE = "snsapi_userinfo";
    private static final String AUTH_STATE = "superfleet_wechat_login";
    private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    /**
     * Posted when the token reply has neither a union id nor a non-zero error code of its own.
     */
    private static final int ERROR_NO_UNION_ID = -1;

    private WeChatLoginHelper() {
    }

    /**
     * Opens WeChat to ask for authorisation. The request goes through Umeng, whose callback activity
     * (the base class of wxapi.WXEntryActivity) hands WeChat's answer on to onAuthResponse.
     */
    public static void loginWithWeChat(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = AUTH_SCOPE;
        req.state = AUTH_STATE;
        // onReq stays empty: only the response to this request matters.
        UMShareAPI.get(activity).sendWXReq(api, req, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                onAuthResponse(baseResp);
            }
        });
    }

    /**
     * Called with the answer WeChat hands to the wxapi.WXEntryActivity. An authorisation
     * code is exchanged for the access token, which carries the union id.
     */
    public static void onAuthResponse(BaseResp resp) {
        // Answers that are not an authorisation, such as a share result, are dropped without
        // posting anything.
        if (!(resp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        // A refused or cancelled authorisation posts WeChat's own code and text, e.g. a user
        // cancel posts ERR_USER_CANCEL.
        if (authResp.errCode != BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new ErrorResult(authResp.errCode, authResp.errStr));
            return;
        }
        // The Uri builder encodes each query value, so a code with reserved characters arrives
        // intact.
        String url = Uri.parse(ACCESS_TOKEN_URL).buildUpon()
                .appendQueryParameter("appid", WX_APP_ID)
                .appendQueryParameter("secret", WX_APP_SECRET)
                .appendQueryParameter("code", authResp.code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString();
        // CommandQueue is used directly rather than RequestHelper.request, so the raw body is read
        // and parsed here.
        CommandQueue.getInstance().get(url, new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // Network failures reuse RequestHelper's IO error code, so receivers tell them
                // apart from WeChat codes by value.
                EventBus.getDefault().post(new ErrorResult(RequestHelper.errorIo, e.getMessage()));
            }

            @Override
            public void onResponse(Closeable response) throws IOException {
                // The queue hands over an OkHttp Response as a Closeable; the cast relies on that.
                Response httpResponse = (Response) response;
                try {
                    String body = httpResponse.body().string();
                    WeChatAccessTokenResponse token = CommonUtils.createJsonMapper()
                            .readValue(body, WeChatAccessTokenResponse.class);
                    // Success needs only the union id; the token itself is not kept.
                    if (token != null && token.getUnionId() != null) {
                        EventBus.getDefault().post(new ErrorResult(0, token.getUnionId()));
                    } else {
                        // e.g. a reply with errcode 5 posts 5 with its errmsg; a reply with
                        // neither a union id nor an error code posts -1.
                        int code = token != null && token.getErrCode() != 0 ? token.getErrCode() : ERROR_NO_UNION_ID;
                        EventBus.getDefault().post(new ErrorResult(code, token != null ? token.getErrMsg() : null));
                    }
                } catch (IOException e) {
                    TruckLogger.logException(LOG_TAG, e);
                    // A body that cannot be read or parsed posts RequestHelper's parse error code.
                    EventBus.getDefault().post(new ErrorResult(RequestHelper.errorParse, e.getMessage()));
                } finally {
                    // Closed in finally so the response is released on every path, parse failure
                    // included.
                    httpResponse.close();
                }
            }
        });
    }
}
