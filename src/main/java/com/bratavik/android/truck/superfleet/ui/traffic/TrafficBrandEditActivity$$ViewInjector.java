/*
 * Binds TrafficBrandEditActivity's three text fields and its save button from the layout by ID,
 * and sends taps on that button to save(). inject must run before the activity touches those
 * fields, and reset clears them again afterwards.
 */
package com.bratavik.android.truck.superfleet.ui.traffic;

import android.view.View;

import com.bratavik.android.truck.superfleet.R;

public class TrafficBrandEditActivity$$ViewInjector<T extends com.bratavik.android.truck.superfleet.ui.traffic.TrafficBrandEditActivity>
    implements butterknife.ButterKnife.Injector<T> {
    @Override
    public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the ID is missing.
        // castView converts the view to the field's declared type.
        target.mTruckTypeEdit = finder.castView((View)finder.findRequiredView(source, R.id.edt_truck_type, "field 'mTruckTypeEdit'"), R.id.edt_truck_type, "field 'mTruckTypeEdit'");
        target.mBrandEdit = finder.castView((View)finder.findRequiredView(source, R.id.edt_brand, "field 'mBrandEdit'"), R.id.edt_brand, "field 'mBrandEdit'");
        target.mModelEdit = finder.castView((View)finder.findRequiredView(source, R.id.edt_model, "field 'mModelEdit'"), R.id.edt_model, "field 'mModelEdit'");
        View view;
        // One lookup serves both the mSaveBtn field and the click handler for save().
        view = (View)finder.findRequiredView(source, R.id.btn_save, "field 'mSaveBtn' and method 'save'");
        target.mSaveBtn = finder.castView(view, R.id.btn_save, "field 'mSaveBtn'");
        // The debouncing listener drops rapid repeat taps, so one burst of taps calls save once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.save();
            }
        });
    }

    @Override
    public void reset(T target) {
        // Nulling the references lets the views be released once the activity is unbound.
        target.mTruckTypeEdit = null;
        target.mBrandEdit = null;
        target.mModelEdit = null;
        target.mSaveBtn = null;
    }
}
