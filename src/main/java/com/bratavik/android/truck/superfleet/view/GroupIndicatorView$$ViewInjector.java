/*
 * Binds the month, money and indicator text views of a GroupIndicatorView from a source by id, and
 * clears all three fields again on reset.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class GroupIndicatorView$$ViewInjector<T extends GroupIndicatorView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent, so all three ids must exist under the
        // source; the quoted field name is used in that failure.
        target.mMonth = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_monthly, "field 'mMonth'"), R.id.item_monthly, "field 'mMonth'");
        target.mMoney = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_monthly_money, "field 'mMoney'"), R.id.item_monthly_money, "field 'mMoney'");
        target.mIndicator = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.item_indicator, "field 'mIndicator'"), R.id.item_indicator, "field 'mIndicator'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields leaves the target holding no references to views after reset.
        target.mMonth = null;
        target.mMoney = null;
        target.mIndicator = null;
    }
}
