/*
 * Binds every @InjectView field of WebankIOUActivity to its view and clears the fields again.
 * inject walks the fourteen fields in declaration order, looking each one up by resource id in the
 * given source and casting it to the field's type. reset nulls the same fourteen fields so that
 * the activity holds no view references. The target fields must stay non-private and in this
 * package, since they are assigned directly here.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.EmptyView;
import com.bratavik.android.truck.superfleet.view.SimpleTwoLabelItemView;

public class WebankIOUActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.WebankIOUActivity>
        implements ButterKnife.Injector<T> {

    /**
     * Each binding first requires the view to exist, then casts it. The field description string
     * is passed so that a missing id or a wrong view type reports which field failed. A failure
     * stops binding at that field, leaving later fields unset.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mRootContainer = finder.<LinearLayout> castView(finder.<View> findRequiredView(source, R.id.root_container,
                "field 'mRootContainer'"), R.id.root_container, "field 'mRootContainer'");
        target.mMoney = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.item_total_money, "field 'mMoney'"),
                R.id.item_total_money, "field 'mMoney'");
        target.mDayRate = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.day_rate, "field 'mDayRate'"),
                R.id.day_rate, "field 'mDayRate'");
        target.mFromDateView = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.date_from, "field 'mFromDateView'"),
                R.id.date_from, "field 'mFromDateView'");
        target.mToDateView = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.date_to, "field 'mToDateView'"),
                R.id.date_to, "field 'mToDateView'");
        target.mPayerNameView = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.payer_name, "field 'mPayerNameView'"),
                R.id.payer_name, "field 'mPayerNameView'");
        target.mPayerCardNum = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.payer_car_number, "field 'mPayerCardNum'"),
                R.id.payer_car_number, "field 'mPayerCardNum'");
        target.mMoneyPurpose = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.money_purpose, "field 'mMoneyPurpose'"),
                R.id.money_purpose, "field 'mMoneyPurpose'");
        // The field name is kept exactly as the activity declares it, since it is assigned by that
        // name.
        target.mPayerBankAccont = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.payer_bank_card_number,
                        "field 'mPayerBankAccont'"), R.id.payer_bank_card_number, "field 'mPayerBankAccont'");
        target.mPayeeNameView = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.payee_name, "field 'mPayeeNameView'"),
                R.id.payee_name, "field 'mPayeeNameView'");
        target.mPayStyle = finder.<SimpleTwoLabelItemView> castView(
                finder.<View> findRequiredView(source, R.id.pay_style, "field 'mPayStyle'"),
                R.id.pay_style, "field 'mPayStyle'");
        target.mContractLink = finder.<TextView> castView(finder.<View> findRequiredView(source, R.id.contract_link,
                "field 'mContractLink'"), R.id.contract_link, "field 'mContractLink'");
        target.mSumbit = finder.<TextView> castView(finder.<View> findRequiredView(source, R.id.btn_loan_sheet_submit,
                "field 'mSumbit'"), R.id.btn_loan_sheet_submit, "field 'mSumbit'");
        // Binds the empty view last. It is looked up in the same source as the others, so the
        // activity's layout must contain R.id.empty.
        target.mEmptyView = finder.<EmptyView> castView(finder.<View> findRequiredView(source, R.id.empty, "field 'mEmptyView'"),
                R.id.empty, "field 'mEmptyView'");
    }

    /**
     * Must list the same fields as inject. Any field added there and left out here keeps its view
     * referenced after reset.
     */
    @Override
    public void reset(T target) {
        target.mRootContainer = null;
        target.mMoney = null;
        target.mDayRate = null;
        target.mFromDateView = null;
        target.mToDateView = null;
        target.mPayerNameView = null;
        target.mPayerCardNum = null;
        target.mMoneyPurpose = null;
        target.mPayerBankAccont = null;
        target.mPayeeNameView = null;
        target.mPayStyle = null;
        target.mContractLink = null;
        target.mSumbit = null;
        target.mEmptyView = null;
    }
}
