/*
 * Reports page start to UmengHelper on every resume and page end on every pause, ending the page
 * before the superclass pause runs.
 */
package com.bratavik.android.truck.superfleet.ui;

import com.bratavik.android.truck.superfleet.utils.UmengHelper;

public abstract class BaseUmengFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        UmengHelper.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        UmengHelper.onPageEnd(getPageName());
        super.onPause();
    }

}
