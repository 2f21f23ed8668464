/*
 * Shows a wallet screen with a single entry that opens a server-configured web page. On each
 * resume the entry's visibility comes from the cached config response. At most one refresh request
 * runs, and only when RefreshTimeUtil reports that one is due. Successful responses and codes
 * 1041/1042 are written to the cache, and the refresh time is marked on every outcome except a
 * 4004 failure. Tapping the entry reads the cache again and launches the configured URL in a web
 * view.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.WebViewLauncher;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.SingleAppConfigEntity;
import com.bratavik.android.truck.superfleet.net.entity.SingleAppConfigResponse;
import com.bratavik.android.truck.superfleet.net.request.ApiCallbacks;
import com.bratavik.android.truck.superfleet.net.request.SecretInfoRequestHelper;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil;
import com.bratavik.android.truck.superfleet.utils.RefreshTimeUtil.RefreshType;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MyWalletActivity extends StatisticsBaseActivity {
    private static final String TAG = MyWalletActivity.class.getSimpleName();

    @InjectView(R.id.pingan_yibao)
    MyTruckManagerItemView mPinganYibao;

    /**
     * Set before the config request starts and cleared in both callbacks, so only one request is
     * in flight at a time.
     */
    private boolean configRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Captured as final so the callback can tell whether anything was cached when this resume
        // began.
        final SingleAppConfigResponse config = PreferenceUtils.getPinganResponse(this);

        // codes 1041 and 1042 are cached like a success but keep the entry hidden
        if (config == null || config.getCode() == 1041 || config.getCode() == 1042) {
            mPinganYibao.setVisibility(View.GONE);
        } else {
            showPinganEntry(config.getData());
        }

        // A resume that happens while the first request is still unanswered does not start a
        // second one, because configRequesting is still true.
        if (!configRequesting && RefreshTimeUtil.needsRefreshDefault(this, RefreshType.MANGE_PINGAN_APP_CONFIG)) {
            configRequesting = true;
            SecretInfoRequestHelper.getSingleAppConfig(MyWalletActivity.this, "pingan", new ApiCallbacks.Callback<SingleAppConfigResponse>() {
                @Override
                public void onSuccess(int statusCode, SingleAppConfigResponse response) {
                    // The refresh time is marked on every success callback, even when the body
                    // holds an error code, so no new request is made until the next refresh is
                    // due.
                    RefreshTimeUtil.markRefreshed(MyWalletActivity.this, RefreshType.MANGE_PINGAN_APP_CONFIG);
                    if (response !=null) {
                        int code = response.getCode();
                        // Other error codes leave the previously cached value in place rather than
                        // clearing it.
                        if (response.isSuccess() || code == 1041 || code == 1042) {
                            PreferenceUtils.setPinganResponse(MyWalletActivity.this, response);
                        }
                    }
                    configRequesting = false;
                    // The view is updated here only when nothing was cached at resume; otherwise
                    // the new cached value appears at the next resume. Codes 1041/1042 are cached
                    // but never shown, because only isSuccess responses reach showPinganEntry.
                    if (config == null) {
                        if (response !=null && response.isSuccess()) {
                            SingleAppConfigEntity data = response.getData();
                            showPinganEntry(data);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable error) {
                    configRequesting = false;
                    // on status 4004 the refresh is not marked, so the next resume retries
                    if (statusCode != 4004) {
                        RefreshTimeUtil.markRefreshed(MyWalletActivity.this, RefreshType.MANGE_PINGAN_APP_CONFIG);
                    }
                }
            });
        }
    }

    /**
     * Null data hides the entry, so a cached response without data behaves the same as having no
     * config.
     */
    private void showPinganEntry(SingleAppConfigEntity data) {
        if (data != null) {
            mPinganYibao.setVisibility(View.VISIBLE);
            // The entry is drawn with a bottom divider only, using the configured app name as its
            // label.
            bindItemView(mPinganYibao, false, true, data.getAppName(), R.drawable.icon_pingan);
        } else {
            mPinganYibao.setVisibility(View.GONE);
        }
    }

    @OnClick({
            R.id.pingan_yibao,
    })
    public void onSettingClick(View view) {
        switch (view.getId()) {
            case R.id.pingan_yibao:
                openSingleAppPage();
                break;
        }
    }

    private void bindItemView(MyTruckManagerItemView itemView, boolean topLine, boolean bottomLine, String label,
                              int iconId) {
        itemView.setTopLineVisible(topLine);
        itemView.setBottomLineVisible(bottomLine);
        itemView.setItemLabel(label);
        itemView.setItemIcon(iconId);
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.label_my_wallet);
    }

    /**
     * Any TextValue event runs the forced-logout handling and then closes this screen.
     */
    @Override
    public void onEventMainThread(TextValue textValue) {
        handleForceLogout(textValue);
        finish();
    }


    /**
     * Reads the cache again instead of keeping the response. The entry only becomes visible after
     * a response has been cached, and nothing opens when the data or its URL is empty.
     */
    private void openSingleAppPage() {
        SingleAppConfigEntity pinganSingleAppConfig = PreferenceUtils.getPinganResponse(this).getData();
        if (pinganSingleAppConfig!=null && !TextUtils.isEmpty(pinganSingleAppConfig.getUrl())) {
            WebViewLauncher.openWebView(4, pinganSingleAppConfig.getLinkType(), this, pinganSingleAppConfig.getUrl(), null, null);
        }
    }

    /**
     * Only starts this screen from the given context; no event registration happens here.
     */
    public static void registerEventBus(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

}
