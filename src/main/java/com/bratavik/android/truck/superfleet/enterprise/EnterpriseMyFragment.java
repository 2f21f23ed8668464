/*
 * Shows the enterprise form of the settings page. It reuses MyTruckManagerFragment's item handling
 * but inflates its own layout, adds a notification-settings row and an enterprise upgrade row, and
 * hides seven of the parent's rows. Clicks on the seven bound ids reach onSettingItemClick.
 * handleItemClick lets the parent try a click first and handles the two enterprise rows only when
 * the parent declines.
 */
package com.bratavik.android.truck.superfleet.enterprise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.MyTruckManagerFragment;
import com.bratavik.android.truck.superfleet.ui.NoticeSettingWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.CustomActionBar;
import com.bratavik.android.truck.superfleet.view.MyTruckManagerItemView;

public class EnterpriseMyFragment extends MyTruckManagerFragment {

    @InjectView(R.id.custom_actionbar)
    CustomActionBar mCustomActionBar;

    @InjectView(R.id.notify_setting)
    MyTruckManagerItemView mNotifySetting;

    @InjectView(R.id.enterprise_upgrade_settings)
    MyTruckManagerItemView mEnterpriseUpgrade;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in. attachToRoot is
        // false because the fragment manager adds the returned view to container itself.
        final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.enterprise_my_truck_manager, container, false);
        // Injection must come before initItems, which dereferences the injected fields. Reversing
        // the two would throw NullPointerException.
        ButterKnife.inject(this, rootView);
        initItems();
        return rootView;
    }

    @Override
    protected void initItems() {
        // The parent setup runs first, so the rows hidden below stay hidden whatever visibility
        // the parent setup gives them.
        super.initItems();

        mCustomActionBar.setTitle(getString(R.string.title_my_truck_manager_page_label), CustomActionBar.MIDDLE);

        configureItem(mNotifySetting, true, true, R.string.label_settings_notification, R.drawable.enterprise_notify_setting);
        configureItem(mEnterpriseUpgrade, true, false, R.string.label_settings_version_upgrade, R.drawable.icn_upgrade_settings);

        // 以下这些先隐藏
        this.mSetting.setVisibility(View.GONE);
        this.mMyWallet.setVisibility(View.GONE);
        this.mMyDrivers.setVisibility(View.GONE);
        this.mBuyAgain.setVisibility(View.GONE);
        this.mVersionUpgrade.setVisibility(View.GONE);
        this.mFeedback.setVisibility(View.GONE);
        this.mQuestion.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.account_settings, R.id.reset_h5_resource, R.id.upgrade_settings, R.id.clear_cache, R.id.about_settings, R.id.enterprise_upgrade_settings,R.id.notify_setting})
    public void onSettingItemClick(View view) {
        super.onSettingItemClick(view);
    }

    @Override
    protected boolean handleItemClick(View view) {
        // A true from the parent ends here with true; only a false lets the enterprise ids below
        // be tried. Example: a tap on enterprise_upgrade_settings that the parent does not handle
        // runs checkUpgrade and returns true, while any other unhandled id returns false.
        if (!super.handleItemClick(view)) {
            switch (view.getId()) {
                // for enterprise
                case R.id.notify_setting:
                /*
                 * 跳转到轻应用设置消息通知页面
                 */
                    NoticeSettingWebViewActivity.start(getActivity(), TruckUrlHelper.getIsFmsNoticeSettingUrl(getActivity()));
                    break;
                case R.id.enterprise_upgrade_settings: {
                    checkUpgrade();
                    break;
                }
                default:
                    return false;
            }
        }
        return true;
    }

    /**
     * Hands out mEnterpriseUpgrade as the upgrade row, so code asking for it gets this visible row
     * rather than the hidden mVersionUpgrade.
     */
    @Override
    protected MyTruckManagerItemView getUpgradeItem() {
        return mEnterpriseUpgrade;
    }

}
