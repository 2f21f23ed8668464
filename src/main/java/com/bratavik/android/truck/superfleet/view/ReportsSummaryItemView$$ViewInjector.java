/*
 * Binds the three child views of a ReportsSummaryItemView to its fields through ButterKnife's
 * Injector contract. inject looks up each id under the given source and casts it to the field's
 * type, and reset clears the same three fields.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

/**
 * Compile-time generated class source file by ButterKnife.
 */
@SuppressWarnings("all")    
public class ReportsSummaryItemView$$ViewInjector<T extends com.bratavik.android.truck.superfleet.view.ReportsSummaryItemView> implements ButterKnife.Injector<T>{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source){

        // findRequiredView throws when the id is absent, and the quoted field name is used in that
        // error. castView then checks that the found view can be cast to TextView.
        target.mLabelItem = (TextView)finder.castView(
        (View)finder.findRequiredView(
        source, R.id.label_item, "field 'mLabelItem'")
        , R.id.label_item, "field 'mLabelItem'");

        target.mItemValue = (TextView)finder.castView(
        (View)finder.findRequiredView(
        source, R.id.value_item, "field 'mItemValue'")
        , R.id.value_item, "field 'mItemValue'");

        target.mItemMore = (ImageView)finder.castView(
        (View)finder.findRequiredView(
        source, R.id.icn_item_more, "field 'mItemMore'")
        , R.id.icn_item_more, "field 'mItemMore'");

    }

    /**
     * Nulls every field that inject assigned, so the target no longer holds the inflated child
     * views.
     */
    @Override
    public void reset(T target){
        target.mLabelItem = null;
        target.mItemValue = null;
        target.mItemMore = null;
    }
}
