/*
 * Starts an application for the leaguer card by linking a WeChat account. Tapping apply does one
 * of two things: for a demo account it shows a dialog that points to a mall web page; otherwise it
 * disables the button and starts WeChat login. The login result arrives as an ErrorResult event
 * whose message holds a union id. That id goes through two server checks in turn,
 * checkUnionBinding and then checkLeaguerBinding. Only when the first check passes and the second
 * reports the id as unbound does EditLeaguerInfoActivity open for a result, and a RESULT_OK from
 * it closes this screen.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.ErrorResult;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ScoreRequestHelper;
import com.bratavik.android.truck.superfleet.net.request.WeChatLoginHelper;
import com.bratavik.android.truck.superfleet.utils.ClickFilter;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ApplyLeaguerActivity extends BaseActivity {

    private static final String TAG = "ApplyLeaguerActivity";

    @InjectView(R.id.btn_apply)
    Button mApplyBtn;

    /**
     * Read from the launching intent's PAGE_URL extra and passed unchanged to
     * EditLeaguerInfoActivity. It is null when the extra is missing.
     */
    String pageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leaguer_activity);
        ButterKnife.inject(this);
        pageUrl = getIntent().getStringExtra("PAGE_URL");
        TitleBar title = TitleBar.create(this);
        title.setTitle(getString(R.string.label_apply_leaguer_card), TitleBar.MIDDLE);
        title.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    @Override
    public void onEventMainThread(TextValue textValue) {
        //overwrite super method
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. The only request started here is code 0 from
        // goToEditLeaguerInfo, so a successful edit closes this screen as well.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Only code 0 is acted on: its message is taken as the WeChat union id and starts the binding
     * checks. Other codes are ignored here.
     */
    public void onEventMainThread(ErrorResult error) {
        if (error.getCode() == 0) {
            String unionId = error.getMessage();
            checkUnionBinding(unionId);
        }
    }

    /**
     * First server check. A null response is ignored. The outer and the data-level success flags
     * must both be true to move on to checkLeaguerBinding; otherwise the not-following message is
     * shown with the server's code. Transport failures go to CommonUtils.showServerError.
     */
    private void checkUnionBinding(final String unionId) {
        ScoreRequestHelper.requestIsFollowWechat(this, unionId, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int code, SimpleResponse response) {
                if (response != null) {
                    if (response.isSuccess() && response.getData().isSuccess()) {
                        checkLeaguerBinding(unionId);
                    } else {
                        showErrorMessage(getString(R.string.msg_unfollow_wechat),
                                response.getCode());
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                CommonUtils.showServerError(ApplyLeaguerActivity.this, code);
            }
        });
    }

    /**
     * Second check, reached only after the first one passes. Here the response code must also be
     * 0. A true result means the id is already bound, so only a toast is shown; a false result
     * opens the edit screen. A null or non-zero response does nothing.
     */
    private void checkLeaguerBinding(final String unionId) {
        ScoreRequestHelper.requestIsUsedWechat(this, unionId, new RequestHelper.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int code, SimpleResponse response) {
                if(response != null && response.getCode() == 0) {
                    if(response.isSuccess() && response.getData().isSuccess()) {
                        ToastManager.show(getApplicationContext(), R.string.msg_wechat_id_is_binding);
                    } else {
                        goToEditLeaguerInfo(unionId);
                    }
                }
            }

            @Override
            public void onFailure(int code, Throwable error) {
                CommonUtils.showServerError(ApplyLeaguerActivity.this, code);
            }
        });
    }


    /**
     * Passes the union id and the page URL to EditLeaguerInfoActivity under request code 0. Its
     * RESULT_OK is handled in onActivityResult.
     */
    private void goToEditLeaguerInfo(String unionId) {
        Intent intent = new Intent(this, EditLeaguerInfoActivity.class);
        intent.putExtra("unionId", unionId);
        intent.putExtra("PAGE_URL", pageUrl);
        startActivityForResult(intent, 0);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_apply_leaguer_card);
    }

    @OnClick({R.id.btn_apply, R.id.btn_get_score})
    public void onViewClick(View v) {
        // ClickFilter drops rapid repeated taps before either button is handled.
        if (!ClickFilter.isFastClick()) {
            switch (v.getId()) {
                case R.id.btn_apply:
                    // Demo accounts get a dialog instead of WeChat login. A null login record
                    // counts as not demo, so the flow goes on to WeChat login.
                    LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(this);
                    if (loginDataEntity != null && loginDataEntity.isDemoAccount()) {
                        SimpleMessageDialog mDialog = new SimpleMessageDialog();
                        String title = getString(R.string.label_title_contact_unbind);
                        mDialog.setMessage(getString(R.string.msg_enter_score_center_is_forbidden_in_demo));
                        mDialog.setTitle(title);
                        mDialog.setPositiveText(getString(R.string.label_go_to_bug_device_in_score));
                        // The positive action opens the mall page in the in-app web view. The
                        // numbers given to buildMallUrl are passed through as they are.
                        mDialog.setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                Intent intent = new Intent(ApplyLeaguerActivity.this, InnerWebViewActivity.class);
                                intent.putExtra("PAGE_URL", TruckUrlHelper.buildMallUrl(ApplyLeaguerActivity.this,
                                        getString(R.string.value_umeng_tourist_login_apply_leaguer),
                                        101,
                                        105));
                                startActivity(intent);
                            }
                        });
                        // The negative action does nothing beyond reporting the click.
                        mDialog.setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                            }
                        });
                        mDialog.setNegativeText(getString(R.string.label_cancel));
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Both branches show the dialog under TAG. When the dialog is a
                        // DialogFragment, the call goes through VdsAgent so the display is
                        // reported.
                        if (!(mDialog instanceof DialogFragment)) {
                            mDialog.show(fragmentManager, TAG);
                        } else {
                            VdsAgent.showDialogFragment((DialogFragment) mDialog, fragmentManager, TAG);
                        }
                    } else {
                        applyWithWeChat();
                    }
                    break;
                case R.id.btn_get_score:
                    InnerWebViewActivity.openPage(this, TruckUrlHelper.getScoreIntroUrl(this),
                            getString(R.string.title_score_instruction), null, false);
                    break;
            }
        }
    }

    private void applyWithWeChat() {
        // Nothing happens when checkWeixinInstalled returns false. The button is disabled before
        // login so repeated taps cannot start a second login; onResume turns it back on.
        if (CommonUtils.checkWeixinInstalled(this, getSupportFragmentManager())) {
            mApplyBtn.setEnabled(false);
            WeChatLoginHelper.loginWithWeChat(this);
        }
    }

    /**
     * Re-enables the apply button that applyWithWeChat disabled, once the screen is back in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        mApplyBtn.setEnabled(true);
    }
}
