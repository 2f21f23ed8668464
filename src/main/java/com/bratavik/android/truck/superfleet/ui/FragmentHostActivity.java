package com.bratavik.android.truck.superfleet.ui;

import android.support.v4.app.Fragment;

/**
 * Host of a tab pager. Subclasses return the fragment of the page currently shown, which their
 * back handling asks first.
 */
public abstract class FragmentHostActivity extends StatisticsBaseActivity {

    /**
     * @return the fragment of the page currently shown, or null
     */
    protected abstract Fragment getCurrentPageFragment();
}
