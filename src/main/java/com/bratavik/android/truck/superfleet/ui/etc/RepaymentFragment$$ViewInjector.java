/*
 * Binds the repayment header's views into a RepaymentFragment's fields and later undoes that
 * binding. inject looks up ten views by id in the given source, casts each one to its field's type
 * and stores it on the target. The pay button also gets a click listener that calls payBill. reset
 * clears the same ten fields so the fragment stops referring to those views.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;

/**
 * The type parameter lets this binder serve RepaymentFragment and any subclass of it.
 */
public class RepaymentFragment$$ViewInjector<T extends RepaymentFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The local is reused for every lookup. In ButterKnife, findRequiredView throws when the
        // id is absent, using the description string in its message, so a layout that lacks any of
        // these ids stops injection at that point.
        View view;
        view = finder.findRequiredView(source, R.id.total_debt, "field 'mEtcBillCount'");
        target.mEtcBillCount = finder.castView(view, R.id.total_debt, "field 'mEtcBillCount'");
        // The same view fills mPayBtn and receives the click handler, which is why the description
        // names both the field and the method.
        view = finder.findRequiredView(source, R.id.btn_pay, "field 'mPayBtn' and method 'payBill'");
        target.mPayBtn = finder.castView(view, R.id.btn_pay, "field 'mPayBtn'");
        // ButterKnife's debouncing listener ignores clicks that arrive while a previous click is
        // still being dispatched, so a quick double tap results in one payBill call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payBill(v);
            }
        });
        view = finder.findRequiredView(source, R.id.total_over_date, "field 'mEtcOverDateDebt'");
        target.mEtcOverDateDebt = finder.castView(view, R.id.total_over_date, "field 'mEtcOverDateDebt'");
        view = finder.findRequiredView(source, R.id.over_date_bill_layout, "field 'mOverDateLayout'");
        target.mOverDateLayout = finder.castView(view, R.id.over_date_bill_layout, "field 'mOverDateLayout'");
        view = finder.findRequiredView(source, R.id.btn_checkout_bill, "field 'mCheckOverBill'");
        target.mCheckOverBill = finder.castView(view, R.id.btn_checkout_bill, "field 'mCheckOverBill'");
        view = finder.findRequiredView(source, R.id.credit_title_container, "field 'mCreditTitleContainer'");
        target.mCreditTitleContainer = finder.castView(view, R.id.credit_title_container, "field 'mCreditTitleContainer'");
        view = finder.findRequiredView(source, R.id.ad_image, "field 'mAdvertismentImage'");
        target.mAdvertismentImage = finder.castView(view, R.id.ad_image, "field 'mAdvertismentImage'");
        view = finder.findRequiredView(source, R.id.credit_summary_container, "field 'mCreditSummaryContainer'");
        target.mCreditSummaryContainer = finder.castView(view, R.id.credit_summary_container, "field 'mCreditSummaryContainer'");
        view = finder.findRequiredView(source, R.id.credit_total_money, "field 'mCreditMoney'");
        target.mCreditMoney = finder.castView(view, R.id.credit_total_money, "field 'mCreditMoney'");
        view = finder.findRequiredView(source, R.id.btn_checkout_credit_bill, "field 'mCreditQuery'");
        target.mCreditQuery = finder.castView(view, R.id.btn_checkout_credit_bill, "field 'mCreditQuery'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields that inject assigned. The click listener set on the pay button
        // is not removed here.
        target.mEtcBillCount = null;
        target.mPayBtn = null;
        target.mEtcOverDateDebt = null;
        target.mOverDateLayout = null;
        target.mCheckOverBill = null;
        target.mCreditTitleContainer = null;
        target.mAdvertismentImage = null;
        target.mCreditSummaryContainer = null;
        target.mCreditMoney = null;
        target.mCreditQuery = null;
    }
}
