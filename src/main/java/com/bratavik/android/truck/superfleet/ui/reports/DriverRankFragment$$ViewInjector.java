/*
 * Binds DriverRankFragment's five injected view fields from its layout by id, and clears them
 * again. inject looks up each view with findRequiredView, which fails when the id is absent and
 * names the field from the message string. It then casts the view to the field's type. reset sets
 * the same fields to null so the fragment holds no views after its layout is released.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class DriverRankFragment$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.reports.DriverRankFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.external_head_layout, "field 'mExternalHeadViewLayout'");
        target.mExternalHeadViewLayout = finder.castView(view, R.id.external_head_layout, "field 'mExternalHeadViewLayout'");
        view = finder.findRequiredView(source, R.id.external_head_name, "field 'mExternalHeadName'");
        target.mExternalHeadName = finder.castView(view, R.id.external_head_name, "field 'mExternalHeadName'");
        view = finder.findRequiredView(source, R.id.external_head_value, "field 'mExternalHeadValue'");
        target.mExternalHeadValue = finder.castView(view, R.id.external_head_value, "field 'mExternalHeadValue'");
        view = finder.findRequiredView(source, R.id.external_head_add_sign, "field 'mExternalHeadAddSign'");
        target.mExternalHeadAddSign = finder.castView(view, R.id.external_head_add_sign, "field 'mExternalHeadAddSign'");
        view = finder.findRequiredView(source, R.id.driver_rank_update_product_view, "field 'mUpdateProductView'");
        target.mUpdateProductView = finder.castView(view, R.id.driver_rank_update_product_view, "field 'mUpdateProductView'");
    }

    /**
     * Must null every field that inject assigns, so a field added to one method belongs in the
     * other too.
     */
    @Override
    public void reset(T target) {
        target.mExternalHeadViewLayout = null;
        target.mExternalHeadName = null;
        target.mExternalHeadValue = null;
        target.mExternalHeadAddSign = null;
        target.mUpdateProductView = null;
    }
}
