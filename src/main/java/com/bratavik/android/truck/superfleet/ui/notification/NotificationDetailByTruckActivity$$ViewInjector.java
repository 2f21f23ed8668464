/*
 * Binds the truck notification screen's views into the activity's fields by resource id. It also
 * wires the new-message banner to the activity's click handler, and reset clears every bound field
 * again.
 */
package com.bratavik.android.truck.superfleet.ui.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.view.MileageStatisticsView;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;

public class NotificationDetailByTruckActivity$$ViewInjector<T extends NotificationDetailByTruckActivity>
        implements ButterKnife.Injector<T> {

    /**
     * Each lookup is required, so a missing view makes the finder fail, and the quoted text names
     * the field in that error. castView then checks the view against the field's declared type.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mListView =
                (CustomPullToRefreshExpandableListView) finder.castView((View) finder.findRequiredView(source,
                        R.id.detail_list, "field 'mListView'"), R.id.detail_list, "field 'mListView'");
        // This single lookup serves both the banner field and its click binding, which is why the
        // description names both.
        View newMessageNotice =
                (View) finder.findRequiredView(source, R.id.new_message_notice,
                        "field 'mNewMessageNotice' and method 'onNewMessageClick'");
        target.mNewMessageNotice = (TextView) finder.castView(newMessageNotice,
                R.id.new_message_notice, "field 'mNewMessageNotice'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a burst of taps reaches onNewMessageClick once.
        newMessageNotice.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(final View clickedView) {
                target.onNewMessageClick();
            }
        });
        target.mMileageStatistics = (MileageStatisticsView) finder.castView((View) finder.findRequiredView(source,
                R.id.mileage_statistics, "field 'mMileageStatistics'"), R.id.mileage_statistics,
                "field 'mMileageStatistics'");
        target.mMileageStatisticsShade = (View) finder.findRequiredView(source, R.id.mileage_statistics_shade,
                "field 'mMileageStatisticsShade'");
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    }

    @Override
    public void reset(final T target) {
        target.mListView = null;
        target.mNewMessageNotice = null;
        target.mMileageStatistics = null;
        target.mMileageStatisticsShade = null;
        target.mLoadingView = null;
    }
}
