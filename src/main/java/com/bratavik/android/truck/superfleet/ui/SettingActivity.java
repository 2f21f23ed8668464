/*
 * Shows a settings menu of three rows, each given a label, an icon and divider lines in onCreate.
 * Tapping a row opens a different screen. ButterKnife.inject fills the row fields before
 * configureItems uses them. onSettingClick opens the notice-setting URL in
 * NoticeSettingWebViewActivity and returns early. The display and rules rows start
 * DisplaySettingActivity or NotificationRulesActivity instead.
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

public class SettingActivity extends StatisticsBaseActivity {

    @InjectView(R.id.notification_settings)
    MyTruckManagerItemView mNotification;

    @InjectView(R.id.display_settings)
    MyTruckManagerItemView mAliasSetting;

    @InjectView(R.id.notification_rules_settings)
    MyTruckManagerItemView mNotificationRules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Runs after setContentView, so the ids resolve, and before configureItems, which reads
        // the injected rows.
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
        titleBar.setTitle(getString(R.string.label_settings), TitleBar.MIDDLE);
        configureItems();
    }

    private void configureItems() {
        // All three rows show a top line; only the notification rules row also shows a bottom
        // line.
        configureItem(mAliasSetting, true, false, R.string.label_alias_setting, R.drawable.icn_alias_setting);
        configureItem(mNotification, true, false, R.string.label_settings_notification, R.drawable.icn_notification_settings);
        configureItem(mNotificationRules, true, true, R.string.label_settings_notification_rules, R.drawable.icn_notification_rules_settings);
    }


    @SuppressWarnings("unused")
    @OnClick({R.id.notification_settings, R.id.display_settings, R.id.notification_rules_settings})
    public void onSettingClick(View v) {
        // The web case returns before startActivity; the other two cases fill intent for the
        // single startActivity below.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.notification_settings:
                NoticeSettingWebViewActivity.start(this, TruckUrlHelper.getNoticeSettingUrl(this));
                return;//coustom webanctivity
            case R.id.display_settings:
                intent = new Intent(this, DisplaySettingActivity.class);
                break;
            case R.id.notification_rules_settings:
                intent = new Intent(this, NotificationRulesActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Applies the two divider flags, the label resource and the icon resource to one row.
     */
    private void configureItem(MyTruckManagerItemView item, boolean topLineVisible, boolean bottomLineVisible, int labelResId, int iconResId) {
        item.setTopLineVisible(topLineVisible);
        item.setBottomLineVisible(bottomLineVisible);
        item.setItemLabel(labelResId);
        item.setItemIcon(iconResId);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_settings);
    }

    @SuppressWarnings("unused")
    @Override
    public void onEventMainThread(TextValue event) {
        // Any TextValue event goes to handleForceLogout, and the screen then closes.
        handleForceLogout(event);
        finish();
    }

    /**
     * Starts SettingActivity from the given context with a plain intent that carries no extras.
     */
    public static void registerEventBus(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }
}
