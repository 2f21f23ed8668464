/*
 * Binds eleven views of the MyTruckManagerFragment layout to the fragment's fields and sends each
 * one's clicks to onSettingItemClick. inject finds each id under source through the Finder, casts
 * it into the matching target field, and attaches a debouncing click listener. reset nulls those
 * same fields, so it pairs with a prior inject on the same target. The fragment calls inject
 * through ButterKnife.inject when its view is built and calls reset through ButterKnife.reset in
 * onDestroyView.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

public class MyTruckManagerFragment$$ViewInjector<T extends MyTruckManagerFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is stored and wired before the
        // next lookup overwrites it.
        View view;
        // findRequiredView throws if the id is absent under source, and the quoted text names the
        // field and method in that error, so a layout without any of these ids fails here rather
        // than leaving a null field.
        view = finder.findRequiredView(source, R.id.account_settings, "field 'mAccount' and method 'onSettingItemClick'");
        target.mAccount = finder.castView(view, R.id.account_settings, "field 'mAccount'");
        // DebouncingOnClickListener drops further clicks until the current click's handling has
        // been posted through, so a fast double tap reaches the fragment once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The listener passes the clicked view through, and the fragment tells the items
                // apart by the view's id, so all eleven listeners can share one method.
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.my_wallet, "field 'mMyWallet' and method 'onSettingItemClick'");
        target.mMyWallet = finder.castView(view, R.id.my_wallet, "field 'mMyWallet'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.my_drivers, "field 'mMyDrivers' and method 'onSettingItemClick'");
        target.mMyDrivers = finder.castView(view, R.id.my_drivers, "field 'mMyDrivers'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'onSettingItemClick'");
        target.mSetting = finder.castView(view, R.id.setting, "field 'mSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.clear_cache, "field 'mClearCache' and method 'onSettingItemClick'");
        target.mClearCache = finder.castView(view, R.id.clear_cache, "field 'mClearCache'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.buy_again, "field 'mBuyAgain' and method 'onSettingItemClick'");
        target.mBuyAgain = finder.castView(view, R.id.buy_again, "field 'mBuyAgain'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        // The id name and the field name differ here: upgrade_settings fills mVersionUpgrade.
        view = finder.findRequiredView(source, R.id.upgrade_settings, "field 'mVersionUpgrade' and method 'onSettingItemClick'");
        target.mVersionUpgrade = finder.castView(view, R.id.upgrade_settings, "field 'mVersionUpgrade'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.feedback_settings, "field 'mFeedback' and method 'onSettingItemClick'");
        target.mFeedback = finder.castView(view, R.id.feedback_settings, "field 'mFeedback'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        // helper_settings fills mQuestion.
        view = finder.findRequiredView(source, R.id.helper_settings, "field 'mQuestion' and method 'onSettingItemClick'");
        target.mQuestion = finder.castView(view, R.id.helper_settings, "field 'mQuestion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.about_settings, "field 'mAbout' and method 'onSettingItemClick'");
        target.mAbout = finder.castView(view, R.id.about_settings, "field 'mAbout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.reset_h5_resource, "field 'mResetH5Resource' and method 'onSettingItemClick'");
        target.mResetH5Resource = finder.castView(view, R.id.reset_h5_resource, "field 'mResetH5Resource'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingItemClick(p0);
            }
        });
    }

    /**
     * Nulls exactly the fields inject set, in the same order, and removes no listeners, so the
     * views keep their listeners until they are discarded.
     */
    @Override
    public void reset(T target) {
        target.mAccount = null;
        target.mMyWallet = null;
        target.mMyDrivers = null;
        target.mSetting = null;
        target.mClearCache = null;
        target.mBuyAgain = null;
        target.mVersionUpgrade = null;
        target.mFeedback = null;
        target.mQuestion = null;
        target.mAbout = null;
        target.mResetH5Resource = null;
    }
}
