/*
 * Exposes methods to page script in a WebView through @JavascriptInterface, building on
 * BaseJsHandler's activity, WebView and FragmentManager. Most methods take a JSON string, parse it
 * with JsonParser2 and either post an event on the default greenrobot EventBus for the hosting
 * screen to handle, or open an activity or dialog directly. Several events carry this handler as
 * sender so subscribers can tell which handler spoke. The static helpers build javascript: URLs
 * that call back into the page's remote object, and linkError forwards to the listener given
 * through setUrlLoadFailedListener.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.BrowseImageEntity;
import com.bratavik.android.truck.superfleet.entity.InitTopbarEntity;
import com.bratavik.android.truck.superfleet.entity.PageJumpEntity;
import com.bratavik.android.truck.superfleet.entity.QuickLoginEntity;
import com.bratavik.android.truck.superfleet.entity.SecretThirdPartEntity;
import com.bratavik.android.truck.superfleet.entity.ThirdPartEntity;
import com.bratavik.android.truck.superfleet.entity.WebToastEntity;
import com.bratavik.android.truck.superfleet.events.DistrictLocation;
import com.bratavik.android.truck.superfleet.events.PlainText;
import com.bratavik.android.truck.superfleet.events.SwitchEvent;
import com.bratavik.android.truck.superfleet.events.TextEvent;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.events.TimeSectionHolder;
import com.bratavik.android.truck.superfleet.events.TimestampCount;
import com.bratavik.android.truck.superfleet.events.TopbarState;
import com.bratavik.android.truck.superfleet.feedback.ChatConfig;
import com.bratavik.android.truck.superfleet.feedback.ConsultSourceInfo;
import com.bratavik.android.truck.superfleet.feedback.ConsultSourceJson;
import com.bratavik.android.truck.superfleet.feedback.ProductInfo;
import com.bratavik.android.truck.superfleet.feedback.QiyuHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SetAddressEntity;
import com.bratavik.android.truck.superfleet.net.entity.ShareEntity;
import com.bratavik.android.truck.superfleet.net.entity.TimeSectionEntity;
import com.bratavik.android.truck.superfleet.net.entity.UmengPageEntiy;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.ui.QuickLoginActivity;
import com.bratavik.android.truck.superfleet.ui.ThirdPartyWebPageActivity;
import com.bratavik.android.truck.superfleet.view.ShareDialog;
import com.growingio.android.sdk.agent.VdsAgent;

import java.io.IOException;

import de.greenrobot.event.EventBus;

public class ThirdPartyJsHandler extends BaseJsHandler {

    private static final String TAG = "ThirdPartyJsHandler";

    /**
     * Each %s receives one argument, wrapped in single quotes as a JS string literal.
     */
    protected static final String SET_ADDRESS_SCRIPT = "javascript:remote.setAddress('%s')";
    protected static final String SELECT_IMAGE_SCRIPT = "javascript:remote.selectImage('%s')";

    protected UrlLoadFailedListener urlLoadFailedListener;

    private static final String HIDE_BACK_BTN_KEY = "hideBackBtn";

    public ThirdPartyJsHandler(Activity activity, WebView webview, FragmentManager manager) {
        super(activity, webview, manager);
    }

    @Override
    protected String getHandlerName() {
        return TAG;
    }

    /**
     * The bridge runs these methods on the WebView's JavaScript thread, not the UI thread.
     */
    @JavascriptInterface
    public void quickLogin(String url) {
        if (!TextUtils.isEmpty(url)) {
            QuickLoginEntity quickLoginEntity = JsonParser2.parseOrNull(url, QuickLoginEntity.class);
            if (quickLoginEntity != null) {
                String redirectUrl = quickLoginEntity.getCallback();
                // The quick-login page opens when no user token is stored, or when the stored
                // login is a demo account. A real logged-in user only gets a debug log. The page's
                // callback URL is handed to QuickLoginActivity as the redirect target.
                if (!TextUtils.isEmpty(redirectUrl)) {
                    String token = PreferenceUtils.getUserToken(activity);
                    if (TextUtils.isEmpty(token)) {
                        QuickLoginActivity.start(activity, 102, redirectUrl);
                    } else {
                        LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(activity);
                        if (loginDataEntity != null && loginDataEntity.isDemoAccount()) {
                            QuickLoginActivity.start(activity, 102, redirectUrl);
                        } else {
                            TruckLogger.logDebug(TAG, "not need to start quick login page ... ");
                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    public String getThirdPartySecretMsg(String param) {
        // The method returns an empty string when the argument cannot be parsed.
        String jsonMsg = "";
        ThirdPartEntity data = JsonParser2.parseOrNull(param, ThirdPartEntity.class);
        if (data != null) {
            // The entity's params are encrypted with its own appKey and wrapped with platform
            // "android" in a JSON reply, returned synchronously to the calling script.
            String secretMsg = AesCipherUtils.getInstance(activity).encrypt(data.getParams(), data.getAppKey());
            SecretThirdPartEntity entity = new SecretThirdPartEntity();
            entity.setPlatform("android");
            entity.setSecretMsg(secretMsg);
            jsonMsg = JsonParser2.toJsonOrNull(entity);
        }
        return jsonMsg;
    }

    @JavascriptInterface
    public void tokenExpire(String son) {
        TextValue plain = new TextValue();
        plain.setText(son);
        EventBus.getDefault().post(plain);
    }

    @JavascriptInterface
    public void pay(String value) {
        // Unlike tokenExpire, a null argument posts nothing.
        if (value != null) {
            PlainText plainText = new PlainText();
            plainText.setText(value);
            EventBus.getDefault().post(plainText);
        }

    }

    @JavascriptInterface
    public void socialShare(String json) {
        if (!TextUtils.isEmpty(json)) {
            // The dialog title comes from a string resource, and the page supplies only the share
            // content. A parse failure is logged and no dialog appears.
            String title = activity.getResources().getString(R.string.share_dialog_title);
            try {
                ShareDialog shareEntity = ShareDialog.newInstance(JsonParser2.parse(json, ShareEntity.class), title);
                if (!(shareEntity instanceof DialogFragment)) {
                    shareEntity.show(fragmentManager, "ShareDialog");
                } else {
                    // The dialog is shown through the GrowingIO VdsAgent wrapper under the
                    // "ShareDialog" tag.
                    VdsAgent.showDialogFragment((DialogFragment) shareEntity, fragmentManager, "ShareDialog");
                }
            } catch (IOException e) {
                TruckLogger.logException(TAG, e);
            }
        }
    }

    /**
     * Opens the page in InnerWebViewActivity. start3rdPartPage below is identical except that it
     * opens ThirdPartyWebPageActivity.
     */
    @JavascriptInterface
    @Deprecated
    public void startTruckPage(String value) {
        try {
            PageJumpEntity jumpPage = JsonParser2.parse(value, PageJumpEntity.class);
            InnerWebViewActivity.openPage(activity, jumpPage.getUrl(), jumpPage.getTitle(), null, false);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    @JavascriptInterface
    public void start3rdPartPage(String value) {
        try {
            PageJumpEntity jumpPage = JsonParser2.parse(value, PageJumpEntity.class);
            ThirdPartyWebPageActivity.openPage(activity, jumpPage.getUrl(), jumpPage.getTitle(), null, false);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    @JavascriptInterface
    public void linkError(String value) {
        urlLoadFailedListener.onLoadFailed(value);
    }

    public void setUrlLoadFailedListener(UrlLoadFailedListener listener) {
        urlLoadFailedListener = listener;
    }

    /**
     * 初始化主题栏
     */
    @JavascriptInterface
    public void initTopbar(String param) {
        try {
            InitTopbarEntity topBar = JsonParser2.parse(param, InitTopbarEntity.class);
            TopbarState topbarState = new TopbarState();
            // The flag comes from a plain substring search of the raw JSON for the hideBackBtn
            // key, not from the parsed entity. The key's presence anywhere in the text, with any
            // value, sets it to true.
            topbarState.setShowBack(param.contains(HIDE_BACK_BTN_KEY));
            topbarState.setSenderFromObject(this);
            // The menu is always marked shown; only the back flag and the topbar contents vary.
            topbarState.setShowMenu(true);
            topbarState.setTopbar(topBar);
            EventBus.getDefault().post(topbarState);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }

    @JavascriptInterface
    public void commonDatePicker(String value) {
        // Unparseable input posts nothing, so no picker opens.
        TimeSectionEntity section = JsonParser2.parseOrNull(value, TimeSectionEntity.class);
        if (section != null) {
            TimeSectionHolder holder = new TimeSectionHolder();
            holder.setTimeSection(section);
            EventBus.getDefault().post(holder);
        }
    }

    @JavascriptInterface
    public void browseImage(String value) {
        BrowseImageEntity imageEntity = JsonParser2.parseOrNull(value, BrowseImageEntity.class);
        // An event is posted even if parsing fails, with the count and timestamp left at their
        // defaults. Image quality travels in the count field and maximum size in the timestamp
        // field.
        TimestampCount count = new TimestampCount();
        if (imageEntity != null) {
            count.setCount(imageEntity.getImageQuality());
            count.setTimestamp(imageEntity.getImageMaxSize());
        }
        EventBus.getDefault().post(count);
    }

    @JavascriptInterface
    public void addressPicker(String param) {
        DistrictLocation districtLocation = JsonParser2.parseOrNull(param, DistrictLocation.class);
        // Missing or unparseable input falls back to a default location with level 3, so a picker
        // is still requested.
        if (districtLocation == null) {
            districtLocation = new DistrictLocation();
            districtLocation.setLevel(3);
        }
        EventBus.getDefault().post(districtLocation);
    }

    @JavascriptInterface
    public void showToast(String param) {
        WebToastEntity toast = JsonParser2.parseOrNull(param, WebToastEntity.class);
        if (toast != null) {
            // Routed through ToastManager, so the same text repeated within its suppression window
            // shows once.
            ToastManager.show(activity, toast.getContent(), Toast.LENGTH_LONG);
        }
    }

    @JavascriptInterface
    public void showLoading() {
        // showLoading and hideLoading post the same event type, told apart only by the enabled
        // flag: true shows the indicator, false hides it.
        SwitchEvent switchEvent = new SwitchEvent();
        switchEvent.setEnabled(true);
        switchEvent.setSenderFromObject(this);
        EventBus.getDefault().post(switchEvent);
    }

    @JavascriptInterface
    public void hideLoading() {
        SwitchEvent switchEvent = new SwitchEvent();
        switchEvent.setEnabled(false);
        switchEvent.setSenderFromObject(this);
        EventBus.getDefault().post(switchEvent);
    }

    public interface UrlLoadFailedListener {

        void onLoadFailed(String onLoadingUrl);
    }

    /**
     * For an entity serialized as {"a":1}, this returns javascript:remote.setAddress('{"a":1}').
     */
    public static String getAddressSelectionMethod(SetAddressEntity addressEntity) {
        return String.format(SET_ADDRESS_SCRIPT, JsonParser2.toJsonOrNull(addressEntity));
    }

    /**
     * For "x.jpg", this returns javascript:remote.selectImage('x.jpg').
     */
    public static String getUploadImageMethod(String imageUrl) {
        return String.format(SELECT_IMAGE_SCRIPT, imageUrl);
    }

    @JavascriptInterface
    public void enterPage(String value) {
        try {
            // Parses with the mapper from CommonUtils rather than JsonParser2, then posts the page
            // title as a TextEvent tagged with this handler.
            UmengPageEntiy entity = CommonUtils.createJsonMapper().readValue(value, UmengPageEntiy.class);
            TextEvent textEvent = new TextEvent(entity.getTitle());
            textEvent.setSenderFromObject(this);
            EventBus.getDefault().post(textEvent);
        } catch (IOException e) {
            TruckLogger.logException(TAG, e);
        }
    }


    @JavascriptInterface
    public void startCustomerService(String param) {
        if (param != null) {
            ConsultSourceJson sourceJson = JsonParser2.parseOrNull(param, ConsultSourceJson.class);
            ConsultSourceInfo source = new ConsultSourceInfo();
            // Only a parseable argument opens the consult screen. The product card is attached
            // only when a product name is given; otherwise a null product goes into the chat
            // config.
            if (sourceJson != null) {
                source.setGroupId(sourceJson.getGroupId());
                source.setSourceTitle(sourceJson.getSourceTitle());
                ProductInfo product = null;
                if (!TextUtils.isEmpty(sourceJson.getProductName())) {
                    product = new ProductInfo();
                    product.setTitle(sourceJson.getProductName());
                    product.setDesc(sourceJson.getProductDesc());
                    product.setNote(sourceJson.getProductNote());
                }
                ChatConfig chatConfig = new ChatConfig.Builder()
                        .setSourceInfo(source)
                        .setProductInfo(product)
                        .build();
                Intent intent = activity.getIntent();
                // The consult opens only when the activity's current intent lacks that extra.
                // Afterwards the intent is replaced with an empty one, so later getIntent() calls
                // on this activity no longer see the launching extras.
                if (!intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
                    QiyuHelper.openConsult(activity, chatConfig);
                    activity.setIntent(new Intent());
                }
            }
        }
    }
}
