/*
 * Binds the seventeen view fields of MileageStatisticsView to its children by id, and clears them
 * again. inject runs through ButterKnife.inject from MileageStatisticsView.initView, with the view
 * inflated from view_mileage_calculation as the source, so every id used here has to exist in that
 * layout. Each field is found with findRequiredView and then cast to its declared type. The quoted
 * field text names the field when a lookup or cast fails. reset undoes the binding by nulling the
 * same fields.
 */
package com.bratavik.android.truck.superfleet.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bratavik.android.truck.superfleet.R;

/**
 * The bound T extends MileageStatisticsView, which lets inject write that class's package-private
 * fields directly; this works only because both classes sit in the same package.
 */
public class MileageStatisticsView$$ViewInjector<T extends com.bratavik.android.truck.superfleet.view.MileageStatisticsView>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; only the cast result is kept in the
        // target.
        View view;
        // findRequiredView fails rather than returning null when the id is absent, so a layout
        // missing one of these children stops construction of the view here instead of failing
        // later in a setter.
        view = finder.findRequiredView(source, R.id.mileage_first_point, "field 'mFirstPoint'");
        target.mFirstPoint = finder.castView(view, R.id.mileage_first_point, "field 'mFirstPoint'");
        view = finder.findRequiredView(source, R.id.mileage_second_point, "field 'mSecondPoint'");
        target.mSecondPoint = finder.castView(view, R.id.mileage_second_point, "field 'mSecondPoint'");
        view = finder.findRequiredView(source, R.id.mileage_path_choose_point, "field 'mChoosePoint'");
        target.mChoosePoint = finder.castView(view, R.id.mileage_path_choose_point, "field 'mChoosePoint'");
        view = finder.findRequiredView(source, R.id.statistics_result_layout, "field 'mResultLayout'");
        target.mResultLayout = finder.castView(view, R.id.statistics_result_layout, "field 'mResultLayout'");
        view = finder.findRequiredView(source, R.id.path_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.path_indicator, "field 'mIndicator'");
        view = finder.findRequiredView(source, R.id.total_mileage, "field 'mTotalMileage'");
        target.mTotalMileage = finder.castView(view, R.id.total_mileage, "field 'mTotalMileage'");
        view = finder.findRequiredView(source, R.id.total_mileage_time, "field 'mTotalMileageTime'");
        target.mTotalMileageTime = finder.castView(view, R.id.total_mileage_time, "field 'mTotalMileageTime'");
        view = finder.findRequiredView(source, R.id.first_point_time, "field 'mStartTime'");
        target.mStartTime = finder.castView(view, R.id.first_point_time, "field 'mStartTime'");
        view = finder.findRequiredView(source, R.id.second_point_time, "field 'mEndTime'");
        target.mEndTime = finder.castView(view, R.id.second_point_time, "field 'mEndTime'");
        view = finder.findRequiredView(source, R.id.hint_choose_point, "field 'mIndicatorHint'");
        target.mIndicatorHint = finder.castView(view, R.id.hint_choose_point, "field 'mIndicatorHint'");
        view = finder.findRequiredView(source, R.id.path_play, "field 'mPlay'");
        target.mPlay = finder.castView(view, R.id.path_play, "field 'mPlay'");
        view = finder.findRequiredView(source, R.id.second_point_date, "field 'mEndDate'");
        target.mEndDate = finder.castView(view, R.id.second_point_date, "field 'mEndDate'");
        view = finder.findRequiredView(source, R.id.first_point_date, "field 'mStartDate'");
        target.mStartDate = finder.castView(view, R.id.first_point_date, "field 'mStartDate'");
        // mResultLayout and mOilConsumptionLayout are cast to LinearLayout, and the other fields
        // to ImageView or TextView, following the field declarations; a child of another type
        // makes castView fail.
        view = finder.findRequiredView(source, R.id.oil_consumption_layout, "field 'mOilConsumptionLayout'");
        target.mOilConsumptionLayout = finder.castView(view, R.id.oil_consumption_layout, "field 'mOilConsumptionLayout'");
        view = finder.findRequiredView(source, R.id.avg_oil_consumption, "field 'mAvgOilConsumption'");
        target.mAvgOilConsumption = finder.castView(view, R.id.avg_oil_consumption, "field 'mAvgOilConsumption'");
        view = finder.findRequiredView(source, R.id.all_oil_consumption, "field 'mAllOilConsumption'");
        target.mAllOilConsumption = finder.castView(view, R.id.all_oil_consumption, "field 'mAllOilConsumption'");
        view = finder.findRequiredView(source, R.id.prompt_content, "field 'mPromptContent'");
        target.mPromptContent = finder.castView(view, R.id.prompt_content, "field 'mPromptContent'");
    }

    /**
     * Sets every field bound in inject back to null, so the target no longer holds the child
     * views; a field added to inject needs a matching line here.
     */
    @Override
    public void reset(T target) {
        target.mFirstPoint = null;
        target.mSecondPoint = null;
        target.mChoosePoint = null;
        target.mResultLayout = null;
        target.mIndicator = null;
        target.mTotalMileage = null;
        target.mTotalMileageTime = null;
        target.mStartTime = null;
        target.mEndTime = null;
        target.mIndicatorHint = null;
        target.mPlay = null;
        target.mEndDate = null;
        target.mStartDate = null;
        target.mOilConsumptionLayout = null;
        target.mAvgOilConsumption = null;
        target.mAllOilConsumption = null;
        target.mPromptContent = null;
    }
}
