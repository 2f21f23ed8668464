/*
 * Looks up the activity's alias list, keep-awake checkbox and map aggregation list by id and
 * stores them in its fields; reset clears those fields again.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.ConfirmableCheckBox;

public class DisplaySettingActivity$$ViewInjector<T extends DisplaySettingActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // ButterKnife's findRequiredView fails when the layout lacks this id instead of leaving
        // the field null, and castView then gives the view the field's type.
        view = finder.findRequiredView(source, R.id.alias_list_view, "field 'mAliasListView'");
        target.mAliasListView = finder.castView(view, R.id.alias_list_view, "field 'mAliasListView'");
        view = finder.findRequiredView(source, R.id.light_setting, "field 'mDoKeepWaking'");
        target.mDoKeepWaking = finder.castView(view, R.id.light_setting, "field 'mDoKeepWaking'");
        view = finder.findRequiredView(source, R.id.polymerization_list_view, "field 'mPolymerizationListView'");
        target.mPolymerizationListView = finder.castView(view, R.id.polymerization_list_view, "field 'mPolymerizationListView'");
    }

    @Override
    public void reset(T target) {
        // Dropping all three references means the target holds no views once it is reset.
        target.mAliasListView = null;
        target.mDoKeepWaking = null;
        target.mPolymerizationListView = null;
    }
}
