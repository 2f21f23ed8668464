/*
 * Exposes methods that page script in a WebView can call through @JavascriptInterface, building on
 * ThirdPartyJsHandler's activity, WebView and FragmentManager. Page methods parse a JSON argument
 * into an entity, build a URL and open it in PluginWebViewActivity or InnerWebViewActivity. The
 * NFC and external-equipment methods wrap the raw string in a TypedValue with a numeric type and
 * post it on the default EventBus for a subscriber to handle. Parse errors are logged and the call
 * then does nothing. WebView invokes these methods on its own bridge thread, not the main thread.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bratavik.android.truck.superfleet.entity.EtcMapDetailIdEntity;
import com.bratavik.android.truck.superfleet.entity.PageJumpEntity;
import com.bratavik.android.truck.superfleet.entity.ReviewMapEntity;
import com.bratavik.android.truck.superfleet.entity.TruckMapEntity;
import com.bratavik.android.truck.superfleet.events.TypedValue;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.PluginWebViewActivity;

import android.support.v4.app.FragmentManager;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.IOException;

public class PluginJsHandler extends ThirdPartyJsHandler {

    private static final String TAG = "PluginJsHandler";

    public PluginJsHandler(Activity activity, WebView webView, FragmentManager fm) {
        super(activity, webView, fm);
    }

    /**
     * 跳转车辆页面
     * 
     * @param data 参数JSON字符串，包含 url 和 title
     */
    @Override
    @JavascriptInterface
    public void startTruckPage(String data) {
        // There is no empty check here; empty or invalid JSON makes JsonParser2.parse throw
        // IOException, which is only logged.
        try {
            PageJumpEntity jumpEntity = JsonParser2.parse(data, PageJumpEntity.class);
            PluginWebViewActivity.launch(activity, jumpEntity.getUrl(), jumpEntity.getTitle(), null, false);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    /**
     * 解析参数并在内置 WebView 中打开对应地图页面
     * 
     * @param data 参数JSON字符串
     */
    @JavascriptInterface
    public void startReviewMapPage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                // A new mapper from the same factory is built on each call, rather than using
                // JsonParser2's shared one.
                ObjectMapper mapper = CommonUtils.createJsonMapper();
                ReviewMapEntity entity = mapper.readValue(data, ReviewMapEntity.class);
                if (entity != null) {
                    // The URL is built from the whole parsed entity and opened with no title.
                    String url = TruckUrlHelper.buildReviewMapUrlFromEntity(activity, entity);
                    InnerWebViewActivity.openPage(activity, url, null, null, false);
                }
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
    }

    /**
     * 解析参数并在内置 WebView 中打开车辆地图页面
     * 
     * @param data 参数JSON字符串
     */
    @JavascriptInterface
    public void startTruckMapPage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                ObjectMapper mapper = CommonUtils.createJsonMapper();
                TruckMapEntity entity = mapper.readValue(data, TruckMapEntity.class);
                String url = TruckUrlHelper.buildTruckMapUrl(activity, entity);
                InnerWebViewActivity.openPage(activity, url, null, null, false);
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
    }

    /**
     * NFC 扫描
     * 
     * @param data 扫描参数字符串
     */
    @JavascriptInterface
    public void nfcScan(String data) {
        if (!TextUtils.isEmpty(data)) {
            TypedValue typedValue = new TypedValue();
            typedValue.setText(data);
            // Type 2 marks an NFC scan. initExternalEquipment posts the same TypedValue class with
            // type 0 and deallocExternalEquipment with type 1, so subscribers must tell these
            // apart by the number.
            typedValue.setType(2);
            de.greenrobot.event.EventBus.getDefault().post(typedValue);
        }
    }

    /**
     * 关联外设
     * 
     * @param data 外设参数字符串
     */
    @JavascriptInterface
    public void initExternalEquipment(String data) {
        if (!TextUtils.isEmpty(data)) {
            TypedValue typedValue = new TypedValue();
            typedValue.setText(data);
            typedValue.setType(0);
            de.greenrobot.event.EventBus.getDefault().post(typedValue);
        }
    }

    /**
     * 解除关联外设
     * 
     * @param data 外设参数字符串
     */
    @JavascriptInterface
    public void deallocExternalEquipment(String data) {
        if (!TextUtils.isEmpty(data)) {
            TypedValue typedValue = new TypedValue();
            typedValue.setText(data);
            typedValue.setType(1);
            de.greenrobot.event.EventBus.getDefault().post(typedValue);
        }
    }

    /**
     * 进入ETC 明细页面
     * 
     * @param data 参数JSON字符串，包含 ETC 明细唯一ID：detailId
     *
     */
    @JavascriptInterface
    public void startETCMapPage(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                ObjectMapper mapper = CommonUtils.createJsonMapper();
                EtcMapDetailIdEntity entity = mapper.readValue(data, EtcMapDetailIdEntity.class);
                if (entity != null) {
                    // The detail id is passed to the URL builder as parsed, which may be null if
                    // the JSON lacks it.
                    String detailId = entity.getDetailId();
                    String url = TruckUrlHelper.buildEtcMapUrl(activity, detailId);
                    InnerWebViewActivity.openPage(activity, url, null, null, false);
                }
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
    }

    @Override
    protected String getHandlerName() {
        // The handler name is the logging tag, "PluginJsHandler".
        return TAG;
    }

}
