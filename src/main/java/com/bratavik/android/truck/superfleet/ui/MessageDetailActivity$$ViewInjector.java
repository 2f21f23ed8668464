/*
 * Binds the list view and new-message label of a MessageDetailActivity by resource id through
 * ButterKnife's Finder; reset sets both fields back to null.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

public class MessageDetailActivity$$ViewInjector<T extends MessageDetailActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView reports the quoted field name when the id is absent from source, and
        // castView then assigns the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.list, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.new_message_hint, "field 'mMessageLabel'");
        target.mMessageLabel = finder.castView(view, R.id.new_message_hint, "field 'mMessageLabel'");
    }

    @Override
    public void reset(T target) {
        target.mListView = null;
        target.mMessageLabel = null;
    }
}
