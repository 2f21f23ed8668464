/*
 * Binds three views of the check-stand layout to the fragment's fields and later clears them.
 * inject looks up each id in source through the finder, whose findRequiredView throws when the
 * view is absent, and then casts it to the field's type. reset nulls the same three fields.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class QuickPayCheckStandFragment$$ViewInjector<T extends QuickPayCheckStandFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.value_money, "field 'mMoneyValue'");
        target.mMoneyValue = finder.castView(view, R.id.value_money, "field 'mMoneyValue'");
        view = finder.findRequiredView(source, R.id.pay_type_list, "field 'mTypeListView'");
        target.mTypeListView = finder.castView(view, R.id.pay_type_list, "field 'mTypeListView'");
        view = finder.findRequiredView(source, R.id.confirm_pay, "field 'mPayConfirm'");
        target.mPayConfirm = finder.castView(view, R.id.confirm_pay, "field 'mPayConfirm'");
    }

    @Override public void reset(T target) {
        target.mMoneyValue = null;
        target.mTypeListView = null;
        target.mPayConfirm = null;
    }
}
