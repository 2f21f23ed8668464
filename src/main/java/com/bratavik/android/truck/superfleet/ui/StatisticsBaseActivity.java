package com.bratavik.android.truck.superfleet.ui;

import com.bratavik.android.truck.superfleet.utils.UmengHelper;

/**
 * A screen with Umeng page statistics: the page named by getTitleText starts in onResume and ends
 * in onPause, as LoginActivity does by hand.
 */
public abstract class StatisticsBaseActivity extends BaseActivity {

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.onPageStart(getTitleText());
        UmengHelper.onActivityResume(this);
    }

    @Override
    public void onPause() {
        // Ends the page before the superclass pauses.
        UmengHelper.onPageEnd(getTitleText());
        UmengHelper.onActivityPause(this);
        super.onPause();
    }
}
