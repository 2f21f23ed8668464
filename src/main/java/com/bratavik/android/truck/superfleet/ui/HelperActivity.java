/*
 * Help screen with two rows, frequent questions and instructions, each opening a web page in
 * InnerWebViewActivity. The rows are filled in by the generated injector when ButterKnife.inject()
 * runs, and clicks on them reach onSettingClick(). Any TextValue event ends the screen after
 * force-logout handling.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 使用帮助界面
 *
 */
public class HelperActivity extends StatisticsBaseActivity {

    @InjectView(R.id.faq_settings)
    MyTruckManagerItemView mFaqSettings;
    @InjectView(R.id.instructions_settings)
    MyTruckManagerItemView mInstructSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        // Must follow setContentView(), because the injector looks the rows up in the inflated
        // layout.
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.label_dialog_title), TitleBar.MIDDLE);
        // Must follow inject(); before that, both row fields are null.
        bindItems();
    }

    @Override
    public void onEventMainThread(TextValue textValue) {
        // Every TextValue event finishes this screen, whatever handleForceLogout() does with it.
        handleForceLogout(textValue);
        finish();
    }

    private void bindItems() {
        // Only the last row shows a bottom line, so the two rows share one divider between them.
        bindItem(mFaqSettings, true, false, R.string.label_frequently_question, R.drawable
                .ic_faq_settings);
        bindItem(mInstructSettings, true, true, R.string.label_instructions, R.drawable
                .ic_instructions_settings);
    }

    @OnClick({  R.id.faq_settings,
              R.id.instructions_settings})
    public void onSettingClick(View view) {
        switch (view.getId()) {
            case R.id.faq_settings:
                // Each case passes its URL from TruckUrlHelper and its row label as the page
                // title, with null and false as the last two arguments.
                InnerWebViewActivity.openPage(this, TruckUrlHelper.getFaqUrl(this), getString(
                        R.string.label_frequently_question), null, false);
                break;
            case R.id.instructions_settings:
                InnerWebViewActivity.openPage(this, TruckUrlHelper.getGuideUrl(this), getString(
                        R.string.label_instructions), null, false);
                break;
            default:
        }
    }

    private void bindItem(MyTruckManagerItemView view, boolean showTopLine, boolean
            showBottomLine, int title, int icon) {
        view.setTopLineVisible(showTopLine);
        view.setBottomLineVisible(showBottomLine);
        view.setItemLabel(title);
        view.setItemIcon(icon);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_dialog_title);
    }

    public static void registerEventBus(Context context) {
        // Only starts this activity from the given context; it registers nothing.
        context.startActivity(new Intent(context, HelperActivity.class));
    }

}
