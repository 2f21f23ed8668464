/*
 * A two-point picker panel for mileage statistics. After reset it prompts for the first point.
 * setFirstPoint stores that point's time and switches the prompt to the second point.
 * setSecondPoint shows the end point and hands both times to the FinishedCallback. The caller then
 * fills in the results through showResult or showResultWithTime, and may add fuel figures and a
 * tappable prompt with showOilAndPrompt. firstPointTime and secondPointChosen carry the selection
 * between these calls, and resetIfIncomplete uses secondPointChosen to clear a half-made
 * selection.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper;
import com.bratavik.android.truck.superfleet.utils.ImageLoaderHelper.ImageOptions;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class MileageStatisticsView extends LinearLayout {

    public static final int STATE_IDLE = 0;

    public static final int STATE_FIRST_POINT = 1;

    public static final int STATE_SECOND_POINT = 2;

    public static final int NO_VALUE = -1;

    public static final String NO_VALUE_TEXT = "-1";
    /**
     * Gap in pixels between the average-fuel text and its help icon, passed to
     * setCompoundDrawablePadding.
     */
    private static final int DRAWABLE_PADDING = 7;

    @InjectView(R.id.mileage_first_point)
    ImageView mFirstPoint;

    @InjectView(R.id.mileage_second_point)
    ImageView mSecondPoint;

    @InjectView(R.id.mileage_path_choose_point)
    ImageView mChoosePoint;

    @InjectView(R.id.statistics_result_layout)
    LinearLayout mResultLayout;

    @InjectView(R.id.path_indicator)
    ImageView mIndicator;

    @InjectView(R.id.total_mileage)
    TextView mTotalMileage;

    @InjectView(R.id.total_mileage_time)
    TextView mTotalMileageTime;

    @InjectView(R.id.first_point_time)
    TextView mStartTime;

    @InjectView(R.id.second_point_time)
    TextView mEndTime;

    @InjectView(R.id.hint_choose_point)
    TextView mIndicatorHint;

    @InjectView(R.id.path_play)
    TextView mPlay;

    @InjectView(R.id.second_point_date)
    TextView mEndDate;

    @InjectView(R.id.first_point_date)
    TextView mStartDate;

    @InjectView(R.id.oil_consumption_layout)
    LinearLayout mOilConsumptionLayout;

    @InjectView(R.id.avg_oil_consumption)
    TextView mAvgOilConsumption;

    @InjectView(R.id.all_oil_consumption)
    TextView mAllOilConsumption;

    @InjectView(R.id.prompt_content)
    TextView mPromptContent;

    /**
     * Set by the host through setFinishedCallback; if it stays null, setSecondPoint only updates
     * the view.
     */
    private FinishedCallback finishedCallback;

    /**
     * Time of the accepted first point; it is 0 after reset and is passed as the start time to the
     * callback.
     */
    private long firstPointTime;

    /**
     * True once a second point has been accepted; only reset clears it.
     */
    private boolean secondPointChosen;

    public MileageStatisticsView(Context context) {
        this(context, null);
    }

    public MileageStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MileageStatisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View content = layoutInflater.inflate(R.layout.view_mileage_calculation, this);
        // Binds the @InjectView fields from the inflated layout; they are null until this runs.
        ButterKnife.inject(this, content);
    }

    /**
     * Returns to the initial state: first-point prompt shown; points, times, dates, result and
     * fuel sections hidden; play enabled; result texts back to the unknown placeholder.
     */
    public void reset() {
        setChoosePointState(false);
        firstPointTime = 0;
        secondPointChosen = false;
        mFirstPoint.setVisibility(View.GONE);
        mSecondPoint.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mTotalMileage.setVisibility(View.GONE);
        mTotalMileageTime.setVisibility(View.GONE);
        mStartTime.setVisibility(View.GONE);
        mEndTime.setVisibility(View.GONE);
        mPlay.setVisibility(View.GONE);
        // Re-enables play, which setTotalMileage disables for a zero mileage.
        mPlay.setEnabled(true);
        mStartDate.setVisibility(View.GONE);
        mEndDate.setVisibility(View.GONE);
        mOilConsumptionLayout.setVisibility(View.GONE);
        showUnknownValues();
    }

    /**
     * true selects the second-point icon and hint, false the first-point ones; both views are made
     * visible either way, which is how the prompt comes back after hideChoosePoint.
     */
    private void setChoosePointState(boolean second) {
        if (second) {
            mChoosePoint.setBackgroundResource(R.drawable.ic_second_mileage_point);
            mIndicatorHint.setText(getContext().getString(R.string.label_choose_second_point));
        } else {
            mChoosePoint.setBackgroundResource(R.drawable.ic_first_mileage_point);
            mIndicatorHint.setText(getContext().getString(R.string.label_choose_first_point));
        }
        mChoosePoint.setVisibility(View.VISIBLE);
        mIndicatorHint.setVisibility(View.VISIBLE);
    }

    public void setFirstPoint(int positionSource, long positioningTime, ImageOptions options) {
        // Any other source value is ignored: no time is stored and the prompt stays unchanged.
        if (positionSource == 4 || positionSource == 5) { // 仅处理定位来源 4 和 5
            // Stored so that setSecondPoint can pass it on; a later accepted call replaces it.
            firstPointTime = positioningTime;
            setChoosePointState(true);
            mStartTime.setVisibility(VISIBLE);
            mStartDate.setVisibility(VISIBLE);
            mFirstPoint.setVisibility(View.VISIBLE);
            setPointImage(mFirstPoint, positionSource, options);
            // The clock time and the relative day come from the same timestamp and fill the start
            // time and start date fields.
            mStartTime.setText(CommonUtils.formatDateTime(getContext(), positioningTime));
            mStartDate.setText(CommonUtils.formatRelativeDay(getContext(), positioningTime));
        }
    }

    private void setPointImage(ImageView imageView, int positionSource, ImageOptions options) {
        if (options != null) {
            // A URL with a cached copy is displayed with the source's local icon as placeholder;
            // otherwise the local icon is set directly and no load is started here.
            if (ImageLoaderHelper.isCachedOnDisk(options.getUrl())) {
                ImageLoaderHelper.displayUrl(imageView, options.getUrl(), ImageLoaderHelper.createSizedOptions(TruckUrlHelper
                        .getNotificationIconRes(positionSource)));
            } else {
                imageView.setImageResource(TruckUrlHelper.getNotificationIconRes(positionSource));
            }
        } else {
            imageView.setImageResource(TruckUrlHelper.getNotificationIconRes(positionSource));
        }
    }

    /**
     * 设置第二点
     */
    public void setSecondPoint(int positionSource, long positioningTime, ImageOptions options) {
        // Same filter as setFirstPoint; other sources neither mark the second point chosen nor
        // fire the callback.
        if (positionSource == 4 || positionSource == 5) { // 仅处理定位来源 4 和 5
            secondPointChosen = true;
            mEndTime.setVisibility(View.VISIBLE);
            mEndDate.setVisibility(View.VISIBLE);
            mSecondPoint.setVisibility(View.VISIBLE);
            setPointImage(mSecondPoint, positionSource, options);
            mEndTime.setText(CommonUtils.formatDateTime(getContext(), positioningTime));
            mEndDate.setText(CommonUtils.formatRelativeDay(getContext(), positioningTime));
            // Fires with the stored first time and this point's time; for example, a first point
            // at 1000 and a second at 5000 give onPointsSelected(1000, 5000). With no first point
            // accepted since reset, the start is 0.
            if (finishedCallback != null) {
                finishedCallback.onPointsSelected(firstPointTime, positioningTime);
            }
        }
    }

    /**
     * Discards a selection that has only a first point; once a second point is chosen, the shown
     * result stays.
     */
    public void resetIfIncomplete() {
        if (!secondPointChosen) {
            reset();
        }
    }

    public void setFinishedCallback(FinishedCallback finishedCallback) {
        this.finishedCallback = finishedCallback;
    }

    /**
     * Receives the two positioning times exactly as they were given to setFirstPoint and
     * setSecondPoint.
     */
    public interface FinishedCallback {
        void onPointsSelected(long firstPositionTime, long secondPositionTime);
    }

    /**
     * String-time variant: it also shows the fuel layout, then the indicator, mileage and time,
     * and hides the point prompt.
     */
    public void showResult(String mileage, String consumedTime) {
        mOilConsumptionLayout.setVisibility(VISIBLE);
        setIndicatorVisible(View.VISIBLE);
        setTotalMileage(mileage);
        setTravelTime(consumedTime);
        hideChoosePoint();
    }

    /**
     * Puts the unknown placeholder into the time and both fuel fields, and removes what the "-2"
     * case of showOilAndPrompt adds: the help icon and clickability.
     */
    private void showUnknownValues() {
        mTotalMileageTime.setText(getContext().getString(R.string.unknow_value));
        mAvgOilConsumption.setText(getContext().getString(R.string.unknow_value));
        mAvgOilConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAvgOilConsumption.setClickable(false);
        mAllOilConsumption.setText(getContext().getString(R.string.unknow_value));
        mPromptContent.setVisibility(View.GONE);
    }

    /**
     * Numeric-time variant: unlike showResult, it leaves the fuel layout's visibility as it is.
     */
    public void showResultWithTime(String mileage, long consumedTime) {
        setIndicatorVisible(View.VISIBLE);
        setTotalMileage(mileage);
        setTravelTime(consumedTime);
        hideChoosePoint();
    }

    public void hideChoosePoint() {
        mChoosePoint.setVisibility(View.GONE);
        mIndicatorHint.setVisibility(View.GONE);
    }

    public void setTotalMileage(String mileage) {
        // A mileage that parses to 0, such as "0" or "0.00", disables play and shows the disabled
        // play icon; any other value, such as "12.5", enables it.
        if (CommonUtils.parseFloatSafe(mileage) == 0) {
            mPlay.setEnabled(false);
            mPlay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_mileage_path_play_disable), null, null, null);
        } else {
            mPlay.setEnabled(true);
            mPlay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_mileage_path_play), null, null, null);
        }
        // The raw mileage string is inserted as the argument of the
        // label_mileage_statistics_result format.
        String mileageResult = getContext().getString(R.string.label_mileage_statistics_result, mileage);
        mTotalMileage.setText(mileageResult);
        mTotalMileage.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    public void setTravelTime(String timeStr) {
        mTotalMileageTime.setText(timeStr);
        mTotalMileageTime.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Formats the time with the hour-minute pattern from resources; unlike the String overload, it
     * does not show mResultLayout, which showResultWithTime does through setIndicatorVisible.
     */
    public void setTravelTime(long time) {
        String timeFormat = getContext().getString(R.string.label_Hour_minitue_pattern);
        mTotalMileageTime.setText(CommonUtils.formatTimestamp(time, timeFormat));
        mTotalMileageTime.setVisibility(View.VISIBLE);
    }

    /**
     * The result container is shown whatever visibility is passed for the indicator.
     */
    private void setIndicatorVisible(int visible) {
        mIndicator.setVisibility(visible);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    public void setMileagePlaybackListener(OnClickListener listener) {
        mPlay.setOnClickListener(listener);
    }

    public void setMileagePlaybackVisible(boolean visible) {
        if (visible) {
            mPlay.setVisibility(VISIBLE);
        } else {
            // GONE also removes the button's space from the layout.
            mPlay.setVisibility(GONE);
        }
    }

    /**
     * avgEffective gates both fuel texts and promptEffective gates the prompt; when a flag is
     * false, its fields keep what reset set. type only decides what tapping the prompt opens.
     */
    public void showOilAndPrompt(boolean avgEffective, boolean promptEffective, String allOil, String oil, String content, final int type) {
        if (avgEffective) {
            mAllOilConsumption.setText(allOil + getContext().getString(R.string.view_oil_all_oil_value));
            // The oil value "-2" shows the mileage_short text with a help icon, and tapping it
            // opens the short-mileage page instead of showing an average value.
            if ("-2".equals(oil)) {
                mAvgOilConsumption.setText(getContext().getString(R.string.mileage_short));
                mAvgOilConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_help, 0);
                mAvgOilConsumption.setCompoundDrawablePadding(DRAWABLE_PADDING);
                mAvgOilConsumption.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Forwards the click to VdsAgent before the page is opened.
                        VdsAgent.onClick(this, v);
                        InnerWebViewActivity.openPage(getContext(), TruckUrlHelper.getShortMileageUrl(), null, null, false);
                    }
                });
            } else {
                mAvgOilConsumption.setText(oil + getContext().getString(R.string.view_oil_avg_oil_value));
            }
        }
        if (promptEffective) {
            mPromptContent.setVisibility(VISIBLE);
            mPromptContent.setText(content);
            mPromptContent.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Types 1 and 2 open the inner web view with different numeric arguments; any
                    // other type makes the prompt do nothing when tapped.
                    switch (type) {
                        case 1:
                            IntentUtils.openInnerWebView(getContext(), 352, 800, getContext().getString(R.string.view_oil_umeng));
                            break;
                        case 2:
                            IntentUtils.openInnerWebView(getContext(), 304, 800, getContext().getString(R.string.view_oil_umeng));
                            break;
                        default:
                            // do nothing
                    }
                }
            });
        }
    }
}
