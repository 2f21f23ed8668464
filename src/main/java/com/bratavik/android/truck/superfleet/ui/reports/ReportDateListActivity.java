/*
 * Adds a date-range header and a chart to the paged report list. It reads the range, date
 * dimension, result type and center text from the launching Intent's extras and derives a label
 * granularity from them. parseArguments runs inside createContentView, so these fields are set
 * before the base class builds the list and before initTitleBar starts the first load with
 * start-only pull refresh. formatPeriodLabel and formatDateRange turn item timestamps into
 * partial-period labels, shouldShowDetail gates drill-down by granularity and result type, and
 * subclasses supply the chart items.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;
import java.util.List;

/**
 * 带有时间区间选择的统计功能的界面基类
 */
public abstract class ReportDateListActivity extends ReportListActivity {

    /**
     * VehicleReportActivity.buildArguments writes this extra with the same literal "center_text",
     * so the two must stay in step.
     */
    public final static String CENTER_TEXT_KEY = "center_text";
    /**
     * 图表
     */
    protected ReportsLineChart chart;
    /**
     * Divider under the chart; VehicleReportActivity hides it together with the chart when the
     * period has no chart slots.
     */
    protected View separateLine;
    /**
     * 时间范围
     */
    protected long startTime, endTime;
    /**
     * 时间维度
     */
    protected int dateType;
    /**
     * 统计结果类型
     */
    protected int resultType;
    /**
     * 中间显示的文本内容
     */
    protected String centerText;
    /**
     * 时间标签的维度
     */
    protected int granularity;
    /**
     * 列表头的三个显示内容
     */
    protected TextView topLeftText, topRightText, centerTextView;
    /**
     * 时间范围和文字,图表的容器
     */
    protected View headerView;


    @Override
    protected int getListViewId() {
        // The layout inflated in createContentView must hold a PullToRefreshListView with this ID,
        // since the base class casts the found view to that type.
        return R.id.list_view;
    }

    @Override
    protected View createContentView() {
        // The extras are read here and not in onCreate because the base onCreate calls
        // createContentView first, and later steps such as header creation and loading read these
        // fields.
        parseArguments();
        return LayoutInflater.from(this).inflate(R.layout.activity_truck_reports_list, null);
    }


    /**
     * 从Intent中获取传递的参数内容
     */
    protected void parseArguments() {
        // getExtras returns null when the Intent carries no extras, so such a launch throws here;
        // a missing key only gives 0 or null.
        Bundle args = getIntent().getExtras();
        startTime = args.getLong("startTime");
        endTime = args.getLong("endTime");
        dateType = args.getInt("dateType");
        resultType = args.getInt("resultType");
        centerText = args.getString(CENTER_TEXT_KEY);
        // The rest of the code branches on this value as 0, 1 or anything else, and
        // shouldShowDetail singles out 2.
        granularity = ReportsCenterUtils.getPeriodType(startTime, endTime, dateType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        TitleBar bar = TitleBar.create(this);
        bar.setTitle(getString(R.string.label_reports_detail), TitleBar.MIDDLE);
        bar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        // With refresh mode 1, onDataLoaded leaves only pull-from-start after a first-page load,
        // so pull-up paging is switched off once the first page arrives.
        setRefreshMode(1);
        // The first load starts here, and the base onCreate calls this only after the list,
        // adapter and empty view exist.
        handleLoad(true);
    }

    @Override
    protected View createHeaderView() {
        // The base attachEmptyView calls this and puts the returned view into the list's header
        // container. The chart and text fields stay null until then, so subclass code that touches
        // them must run after it.
        headerView = LayoutInflater.from(this).inflate(R.layout.reports_base_header, null);
        chart = (ReportsLineChart) ViewCache.findViewCached(headerView, R.id.chart);
        separateLine = ViewCache.findViewCached(headerView, R.id.seprate_line_chart);
        //findViews
        topLeftText = (TextView) ViewCache.findViewCached(headerView, R.id.top_left_text);
        topRightText = (TextView) ViewCache.findViewCached(headerView, R.id.top_right_text);
        centerTextView = (TextView) ViewCache.findViewCached(headerView, R.id.center_text);
        //setText
        centerTextView.setText(centerText);
        // Only the left and center texts are filled here; the right one is left for subclasses,
        // e.g. the plate number in VehicleReportActivity.
        topLeftText.setText(ReportsCenterUtils.formatDateRange(this, dateType, startTime, endTime));
        return headerView;
    }

    /**
     * 格式化列表项的时间段描述
     *
     * @param timestamp 列表项的时间
     * @return 时间区间的描述
     */
    protected String formatPeriodLabel(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = calendar.getTimeInMillis();
        // The effective end is capped at this moment minus one day, so a range reaching into today
        // or later is labelled as ending yesterday.
        long rangeEnd = yesterday > endTime ? endTime : yesterday;
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(startTime);
        Calendar endDate = Calendar.getInstance();
        endDate.setTimeInMillis(rangeEnd);
        Calendar itemDate = Calendar.getInstance();
        itemDate.setTimeInMillis(timestamp);
        int startYear = startDate.get(Calendar.YEAR);
        int startMonth = startDate.get(Calendar.MONTH);
        int endYear = endDate.get(Calendar.YEAR);
        int endMonth = endDate.get(Calendar.MONTH);
        int itemYear = itemDate.get(Calendar.YEAR);
        int itemMonth = itemDate.get(Calendar.MONTH);
        // A slice label is produced only when the range starts or ends partway through a period
        // and the item falls in that edge period. Example at granularity 1 with a range from Mar
        // 10 to Jun 5: a March item gets Mar 10 to the end of its period, and a June item gets the
        // start of June's period to Jun 5. Month matching compares the month number alone.
        if (granularity == 0) {
            int start = startDate.get(Calendar.DAY_OF_YEAR);
            int end = endDate.get(Calendar.DAY_OF_YEAR);
            int startMaxValue = startDate.getActualMinimum(Calendar.DAY_OF_YEAR);
            int endMaxValue = endDate.getActualMaximum(Calendar.DAY_OF_YEAR);
            // The start edge is tested first, so when an item matches both edges, the start slice
            // is the one returned.
            if (start != startMaxValue && startYear == itemYear) {
                long startEnd = ReportsCenterUtils.getPeriodEnd(startTime, 0);
                return formatDateRange(startTime, startEnd);
            } else if (end != endMaxValue && endYear == itemYear) {
                long endStart = ReportsCenterUtils.getPeriodStart(rangeEnd, 0);
                return formatDateRange(endStart, rangeEnd);
            }
        } else if (granularity == 1) {
            int start = startDate.get(Calendar.DAY_OF_MONTH);
            int end = endDate.get(Calendar.DAY_OF_MONTH);
            int startMaxValue = startDate.getActualMinimum(Calendar.DAY_OF_MONTH);
            int endMaxValue = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (start != startMaxValue && startMonth == itemMonth) {
                long startEnd = ReportsCenterUtils.getPeriodEnd(startTime, 1);
                return formatDateRange(startTime, startEnd);
            } else if (end != endMaxValue && endMonth == itemMonth) {
                long endStart = ReportsCenterUtils.getPeriodStart(rangeEnd, 1);
                return formatDateRange(endStart, rangeEnd);
            }
        }
        // Items inside a full period, and every granularity other than 0 and 1, get an empty
        // label.
        return "";
    }

    /**
     * 对日期区间进行格式化
     *
     * @param start   开始日期
     * @param endDate 结束时间
     * @return 对应的日期区间描述
     */
    private String formatDateRange(long start, long endDate) {
        // A slice that falls within one day prints a single date; otherwise both ends go into the
        // start-end format string.
        if (ReportsCenterUtils.isSameDay(start, endDate)) {
            return CommonUtils.formatTimestampUs(start, "MM月dd日");
        } else {
            return getString(R.string.label_reports_start_end_date_formatter, CommonUtils.formatTimestampUs(start, "MM月dd日"),
                    CommonUtils.formatTimestampUs(endDate, "MM月dd日"));
        }
    }

    @Override
    protected int getEmptyViewId() {
        return R.id.empty;
    }

    /**
     * 是否可以查看明细
     *
     * @return 是否可以查看明细
     */
    protected boolean shouldShowDetail() {
        // Every granularity except 2 allows detail. At granularity 2, only result types 0, 10, 2
        // and 1 do; for example, granularity 2 with result type 5 returns false.
        return granularity != 2 || resultType == 0 ||
                resultType == 10 ||
                resultType == 2 ||
                resultType == 1;
    }

    /**
     * 构建图表的数据项集合
     *
     * @return 返回对应的列表
     */
    protected abstract List<ReportsLineChart.ChartItem> buildChartItems();
}
