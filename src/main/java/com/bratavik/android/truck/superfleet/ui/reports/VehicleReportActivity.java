/*
 * Specializes the date-range report for one vehicle. It also reads a truck ID and plate from the
 * extras, shows the plate in the header, and builds rows, chart slots and drill-downs from item
 * timestamps, which are multiplied by 1000 everywhere and so are in seconds. buildTimeline turns
 * sparse results into one entry per period and fills gaps with createEmptyItem. buildChartItems
 * lays out empty slots for the period and fills them from the adapter's items. A row click that
 * shouldShowDetail allows clips the row's period to the current range, then either reloads through
 * onRestoreData with new arguments or opens a web page for the truck and range.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.adapter.ArrayListAdapter;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.bratavik.android.truck.superfleet.view.ReportsLineChart;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单车按时间段统计的列表界面基类
 */
public abstract class VehicleReportActivity extends ReportDateListActivity {
    /**
     * 车辆ID
     */
    protected String truckId;

    /**
     * 车牌号码
     */
    protected String carNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected final void onItemClicked(Object item, int position) {
        // This method is final, so every subclass gets the same detail gate and drill-down.
        if (shouldShowDetail()) {
            openDetailPage(getTimestamp(item), getStatus(item));
        }
    }

    /**
     * 打开对应的明细内容
     *
     * @param timestamp 明细时间
     * @param status    明细类型
     */
    protected final void openDetailPage(long timestamp, String status) {
        Calendar startDate = Calendar.getInstance();
        // Item timestamps are in seconds, so they are scaled to milliseconds.
        startDate.setTimeInMillis(timestamp * 1000);
        long startTimeMillisecond = startDate.getTimeInMillis();
        long start = ReportsCenterUtils.getPeriodStart(startTimeMillisecond, granularity);
        long end = ReportsCenterUtils.getPeriodEnd(startTimeMillisecond, granularity);
        // The row's period is clipped to the current range. Example: a month period starting on
        // the 1st, in a range beginning on the 10th, starts on the 10th instead.
        start = (start < startTime) ? startTime : start;
        end = (end > endTime) ? endTime : end;
        // This becomes the center text of the detail screen.
        String centerText = ReportsCenterUtils.formatReportValue(this, status, resultType);
        if (granularity == 0) {
            onRestoreData(buildArguments(start, end, dateType, resultType, truckId, carNum, centerText));
        } else if (granularity == 1) {
            // At granularity 1, a dateType of 3 becomes 2 for the detail; every other value passes
            // through unchanged.
            int type = dateType != 3 ? dateType : 2;
            onRestoreData(buildArguments(start, end, type, resultType, truckId, carNum, centerText));
        } else {
            // Only result types 0, 10 and 2 act here. Result type 1 passes shouldShowDetail at
            // granularity 2 but leads to no action in this branch.
            if (resultType == 0 ||
                    resultType == 10 ||
                    resultType == 2) {
                // The URL helper takes the range in seconds, hence the division by 1000.
                InnerWebViewActivity.openPage(this, TruckUrlHelper.buildReviewMapUrlFromParams(this, truckId, carNum,
                        start / 1000, end / 1000), getString(R.string.title_event_replay_trail), null, false);
            }
        }
    }

    @Override
    protected void onRefreshStart() {

    }

    @Override
    protected void parseArguments() {
        // The super call runs first so the shared range fields are set. Both steps run from
        // createContentView, before the header reads carNum.
        super.parseArguments();
        Bundle args = getIntent().getExtras();
        truckId = args.getString("truckId");
        carNum = args.getString("carNum");

    }

    @Override
    protected View createHeaderView() {
        View view = super.createHeaderView();
        // topRightText exists only after super.createHeaderView has found it.
        topRightText.setText(carNum);
        return view;
    }

    @Override
    protected List<ReportsLineChart.ChartItem> buildChartItems() {
        List<ReportsLineChart.ChartItem> items = new ArrayList<>();
        // getPeriodMaxDay sets the number of chart slots; a count of 0 hides the chart further
        // down.
        int count = ReportsCenterUtils.getPeriodMaxDay(dateType, startTime);
        ArrayListAdapter adapter = getAdapter();
        int oldCount = adapter.getCount();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // dateType 3 rewinds to the first month of startTime's year, and dateType 2 to the first
        // day of its month. Other types start at startTime itself; the time of day is kept in
        // every case.
        if (dateType == 3) {
            calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
        } else if (dateType == 2) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        }
        for (int i = 0; i < count; i++) {
            ReportsLineChart.ChartItem line = new ReportsLineChart.ChartItem(this);
            line.setLabelType(granularity);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            line.setMonth(month);
            line.setDay(day);
            items.add(line);
            // At granularity 1 each slot is one month apart; otherwise each slot is one day apart.
            if (granularity == 1) {
                calendar.add(Calendar.MONTH, 1);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // Each adapter item fills the first slot with the same month, or the same month and day,
        // with the year ignored. Items that match no slot are dropped, and a later item for the
        // same slot overwrites the value.
        for (int i = 0; i < oldCount; i++) {
            Object object = adapter.getItem(i);
            calendar.setTimeInMillis(getTimestamp(object) * 1000);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            for (ReportsLineChart.ChartItem item : items) {
                if (granularity == 1) {
                    if (item.getMonth() == month) {
                        item.setValue(getValue(object));
                        break;
                    }
                } else {
                    if (item.getMonth() == month && item.getDay() == day) {
                        item.setValue(getValue(object));
                        break;
                    }
                }
            }
        }
        // The chart and its divider are shown only when there is at least one slot.
        if (count == 0) {
            chart.setVisibility(View.GONE);
            separateLine.setVisibility(View.GONE);
        } else {
            chart.setVisibility(View.VISIBLE);
            separateLine.setVisibility(View.VISIBLE);
        }
        return items;
    }

    /**
     * 构建明细界面的参数
     *
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param dateType   时间维度
     * @param resultType 统计结果类型
     * @param truckId    car ID
     * @param carNum     car number
     * @param centerText 中间显示的文本内容
     * @return 对应的Argument内容
     */
    public static Bundle buildArguments(long startTime, long endTime, int dateType, int resultType,
                                        String truckId, String carNum, String centerText) {
        // The keys match those read by the parseArguments methods; "center_text" equals
        // CENTER_TEXT_KEY.
        Bundle args = new Bundle();
        args.putLong("startTime", startTime);
        args.putLong("endTime", endTime);
        args.putInt("dateType", dateType);
        args.putInt("resultType", resultType);
        args.putString("truckId", truckId);
        args.putString("carNum", carNum);
        args.putString("center_text", centerText);
        return args;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.umeng_label_truck_reports_detail);
    }


    @Override
    protected final View getItemView(final int position, View convertView) {
        if (convertView == null) {
            // A row view is inflated once and then reused. ViewCache lookups spare repeated view
            // searches.
            convertView = LayoutInflater.from(this).inflate(R.layout.base_reports_list_item, null, false);
        }
        Object object = getAdapter().getItem(position);
        boolean hasDetail = shouldShowDetail();
        TextView leftView = (TextView) ViewCache.findViewCached(convertView, R.id.left_text);
        TextView centerView = (TextView) ViewCache.findViewCached(convertView, R.id.center_text);
        TextView rightView = (TextView) ViewCache.findViewCached(convertView, R.id.right_text);
        leftView.setText(ReportsCenterUtils.formatDatePart(this, granularity, getTimestamp(object)));
        final String status = getStatus(object);
        // A "-2" status makes the right text clickable, in color C1, opening a web page. The else
        // branch matters because a reused row may still carry that listener.
        if ("-2".equals(status)) {
            rightView.setTextColor(getResources().getColor(R.color.C1));
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    InnerWebViewActivity.openPage(VehicleReportActivity.this, TruckUrlHelper.getShortMileageUrl(), null, null, false);
                }
            });
        } else {
            rightView.setTextColor(getResources().getColor(R.color.C5));
            rightView.setClickable(false);
        }
        rightView.setText(getItemTitle(resultType, object));
        // Only the first and last rows can carry a partial-period label, with the timestamp scaled
        // to milliseconds. Middle rows are cleared because reused views may hold an old label.
        if (position == 0 || position == (getAdapter().getCount() - 1)) {
            centerView.setText(formatPeriodLabel(getTimestamp(object) * 1000l));
        } else {
            centerView.setText("");
        }
        // The more icon appears only when tapping a row opens a detail.
        if (hasDetail) {
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icn_more_list, 0);
        } else {
            rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    /**
     * 根据数据链表填充完整的时间框架
     *
     * @param datas     数据链表
     * @param startTime 开始时间，单位为毫秒
     * @param endTime   结束时间，单位为毫秒
     * @param type      统计周期类型
     * @return 完整的时间轴
     */
    @SuppressWarnings("unchecked")
    protected final ArrayList buildTimeline(List datas, long startTime, long endTime, int type) {
        ArrayList timeline = new ArrayList();
        Map<Long, Object> history = new HashMap<>();
        // Items are keyed by the start of their period in milliseconds. Null items are skipped,
        // and a later item in the same period replaces an earlier one.
        for (Object t : datas) {
            if (t != null) {
                long itemTime = getTimestamp(t);
                long timestamp = ReportsCenterUtils.getPeriodStart(itemTime * 1000, type);
                history.put(timestamp, t);
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long startDay = ReportsCenterUtils.getPeriodStart(startTime, type);

        // 非按天统计时，起始时间不早于该时间点
        if (type != 0 && startDay < 1430409600000L) {
            startDay = 1430409600000L;
        }
        // The walk ends at the earlier of endTime and this moment minus one day.
        long rangeTo = (endTime > calendar.getTimeInMillis()) ? calendar.getTimeInMillis() : endTime;
        // The range is half-open: a period whose start equals rangeTo is not included. Items whose
        // period start the walk never reaches are left out.
        while (startDay < rangeTo) {
            Object value = history.get(startDay);
            if (value != null) {
                timeline.add(value);
            } else {
                long timestamp = startDay;
                // createEmptyItem receives the period start in milliseconds.
                timeline.add(createEmptyItem(timestamp));
            }
            startDay = ReportsCenterUtils.addPeriod(startDay, type);
        }
        return timeline;
    }

    /**
     * 根据一个对象获取它的时间戳
     *
     * @param object 数据
     * @return 时间戳
     */
    protected abstract long getTimestamp(Object object);

    /**
     * 获取对应的数据
     *
     * @param object 数据
     * @return 图表中的数值
     */
    protected abstract float getValue(Object object);

    /**
     * 获取对应的详单状态
     *
     * @param object 数据项
     * @return 数据状态
     */
    protected abstract String getStatus(Object object);

    /**
     * 获取列表项的标题
     *
     * @param resultType 显示的内容
     * @param object     数据
     * @return 标题内容
     */
    protected abstract String getItemTitle(int resultType, Object object);

    /**
     * 依据传入的参数重置当前的参数
     *
     * @param args 要重置的参数内容
     */
    protected abstract void onRestoreData(Bundle args);

    /**
     * 依据当前时间戳创建对应的空数据项
     *
     * @param timestamp 当前时间戳
     * @return 对应的空数据项
     */
    protected abstract Object createEmptyItem(long timestamp);
}
