/*
 * Reuses the lost-sign list as a to-be-signed page with the filter hidden and no custom view. The
 * host's title bar shows this page's name, with its right slot hidden.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.TitleBar;

public class ToBeSignedFragment extends LostSignFragment {

    @Override
    protected void initViews() {
        super.initViews();
        getConditionBar().setFilterVisible(false);

        // The host activity must be a ReportActivity, or this cast fails.
        TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getPageName(), TitleBar.MIDDLE);
        titleBar.setVisibility(View.GONE, TitleBar.RIGHT);
    }

    @Override
    protected View createCustomView() {
        return null;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.to_be_signed_in);
    }

}
