/*
 * Shows one day's detail for a truck or driver: a header with the day's mileage or work time, and
 * a list of report rows that each open an event-location map page when clicked. initTitleBar sets
 * things up in order: it reads the intent extras into fields, injects the header views, sets the
 * title, fills the header and starts the first load. resultType chooses the header content, the
 * title and the row text format, so it must be read before any of these. Rows are read as
 * SingleDayReportsEntity whatever E is.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.reports.SingleDayReportsEntity;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ReportsCenterUtils;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseSingleDaySignDetailActivity<E> extends ReportListActivity<E> {

    /**
     * 0 selects the mileage header, 1 the work-time header and title, and 7 the row format with
     * end time and duration; it defaults to 0 when the extra is missing.
     */
    protected int resultType;
    protected String truckId;
    protected String driverId;
    /**
     * Start of the displayed day; startDate and endDate go into the location URL as from and to.
     */
    protected long startDate;
    protected long endDate;
    protected String name;
    @InjectView(R.id.text_view_date)
    TextView mTextViewDate;
    @InjectView(R.id.text_view_name)
    TextView mTextViewName;
    @InjectView(R.id.text_view_type)
    TextView mTextViewType;
    @InjectView(R.id.text_view_value)
    TextView mTextViewValue;
    @InjectView(R.id.text_view_unit)
    TextView mTextViewUnit;
    @InjectView(R.id.text_view_secondary_value)
    TextView mTextViewSecondaryValue;
    @InjectView(R.id.text_view_secondary_unit)
    TextView mTextViewSecondaryUnit;
    @InjectView(R.id.day_report_header)
    LinearLayout mHeader;

    /**
     * SEPARATOR and SPACE join the parts of the row text in bindReportRow.
     */
    private static final String SEPARATOR = "-";
    private static final String SPACE = "  ";
    private static final String DESC_KEY = "desc";
    /**
     * Query parameter keys for the event map URL built in openLocation.
     */
    protected static final String TRUCK_ID_PARAM = "truckid";
    protected static final String FROM_PARAM = "from";
    protected static final String TO_PARAM = "to";
    protected static final String CAR_NUM_PARAM = "carnum";
    protected static final String ALIAS_NAME_PARAM = "aliasname";
    protected static final String ADDRESS_PARAM = "address";
    protected static final String DRIVER_NAME_PARAM = "drivername";
    protected static final String TYPE_PARAM = "type";
    protected static final String LAT_PARAM = "lat";
    protected static final String LNG_PARAM = "lng";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        // The title reads resultType, so it is only right after initTitleBar has read the intent.
        return getDetailTitle();
    }

    @Override
    protected void initTitleBar() {

        Intent intent = getIntent();
        driverId = intent.getStringExtra("driverId");
        truckId = intent.getStringExtra("truckId");
        resultType = intent.getIntExtra("resultType", 0);
        // Without a date extra, the page uses the current time.
        startDate = intent.getLongExtra("date", System.currentTimeMillis());
        // endDate comes from ReportsCenterUtils.getPeriodEnd with period code 2 and is computed
        // only here.
        endDate = ReportsCenterUtils.getPeriodEnd(startDate, 2);
        name = intent.getStringExtra("name");
        // Injection must come before bindHeader, which writes to the injected views.
        ButterKnife.inject(this);
        final TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
        titleBar.setTitle(getDetailTitle(), TitleBar.MIDDLE);
        bindHeader(intent);
        // The first load starts only after the fields and header are set, because row binding
        // reads resultType.
        handleLoad(true);
    }

    private void bindHeader(Intent intent) {
        mTextViewDate.setText(CommonUtils.formatTimestampUs(startDate, "yyyy年MM月dd日"));
        mTextViewName.setText(name);
        // 里程
        if (resultType == 0) {
            mTextViewType.setText(ReportsCenterUtils.ReportOptionType.MILEAGE.getLabel());
            mTextViewUnit.setText(getString(R.string.unit_km));
            final String mileage = intent.getStringExtra("mileage");
            // 总里程为-1 隐藏
            if ("-1".equals(mileage)) {
                mHeader.setVisibility(View.GONE);
            } else {
                mHeader.setVisibility(View.VISIBLE);
            }
            mTextViewValue.setText(TextUtils.isEmpty(mileage) ? "0" : mileage);
            // Mileage uses only the primary value and unit.
            mTextViewSecondaryUnit.setVisibility(View.GONE);
            mTextViewSecondaryValue.setVisibility(View.GONE);
            // 工时
        } else if (resultType == 1) {
            mTextViewType.setText(ReportsCenterUtils.ReportOptionType.WORK_TIME.getLabel());
            mTextViewUnit.setText(getString(R.string.unit_hour));
            mTextViewSecondaryUnit.setText(getString(R.string.unit_min));
            // A missing work-time extra defaults to 0.
            final long workTime = intent.getLongExtra("workTime", 0L);
            // 总时间为-1 隐藏
            if (-1L == workTime) {
                mHeader.setVisibility(View.GONE);
            } else {
                mHeader.setVisibility(View.VISIBLE);
            }
            final long[] splits = ReportsCenterUtils.splitDuration(workTime);
            final long hours = splits[0];
            final long minutes = splits[1];

            // Visibility follows the split: zero hours shows only the minutes pair, zero minutes
            // only the hours pair, otherwise both. Splits of 2 and 30 show both pairs, while 0 and
            // 45 show only the minutes.
            if (hours == 0) {
                mTextViewUnit.setVisibility(View.GONE);
                mTextViewValue.setVisibility(View.GONE);
                mTextViewSecondaryUnit.setVisibility(View.VISIBLE);
                mTextViewSecondaryValue.setVisibility(View.VISIBLE);
            } else if (minutes == 0) {
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewValue.setVisibility(View.VISIBLE);
                mTextViewSecondaryUnit.setVisibility(View.GONE);
                mTextViewSecondaryValue.setVisibility(View.GONE);
            } else {
                mTextViewUnit.setVisibility(View.VISIBLE);
                mTextViewValue.setVisibility(View.VISIBLE);
                mTextViewSecondaryUnit.setVisibility(View.VISIBLE);
                mTextViewSecondaryValue.setVisibility(View.VISIBLE);
            }
            // Both texts are set even when their views are hidden.
            mTextViewValue.setText(String.valueOf(hours));
            mTextViewSecondaryValue.setText(String.valueOf(minutes));
        }
    }

    private String getDetailTitle() {
        // Any resultType other than 1, including 7, gets the mileage title.
        return resultType == 1 ? getString(R.string.driver_work_time_detail)
                : getString(R.string.mileage_detail);
    }

    @Override
    protected View createContentView() {
        return View.inflate(this, R.layout.single_day_detail_activity, null);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected View getItemView(int position, View convertView) {
        // Rows are reused whenever convertView is given; bindReportRow overwrites both texts, so
        // no stale text remains.
        if (convertView == null) {
            convertView = View.inflate(BaseSingleDaySignDetailActivity.this, R.layout.day_report_item, null);
        }
        // The cast assumes every adapter item is a SingleDayReportsEntity, regardless of E.
        bindReportRow((TextView) convertView.findViewById(R.id.text_view_time),
                (TextView) convertView.findViewById(R.id.text_view_address),
                (SingleDayReportsEntity) getAdapter().getItem(position));
        return convertView;
    }

    @Override
    protected void onItemClicked(Object sub, int position) {
        openLocation((SingleDayReportsEntity) sub);
    }

    private void bindReportRow(
            TextView tvTime,
            TextView tvAddr,
            SingleDayReportsEntity item) {
        String text;
        // For type 7 the text is the start day, a dash, the end clock time, two spaces and the
        // duration from end minus start; with a start at 16:00 and an end at 18:30 it ends in
        // -18:30, two spaces and 2.5 hours as formatted by formatDuration. Other types show only
        // the start day.
        if (resultType == 7) {
            final String start = CommonUtils.formatTimestamp(item.getStartTime(),
                    "yyyy年MM月dd日");
            final String end = CommonUtils.formatTimestamp(item.getEndTime(),
                    "HH:mm");
            text = start + SEPARATOR + end;
            String duration = ReportsCenterUtils.formatDuration(
                    this,
                    item.getEndTime()
                            - item.getStartTime());
            text = text + SPACE + duration;
        } else {
            text = CommonUtils.formatTimestamp(item.getStartTime(),
                    "yyyy年MM月dd日");
        }
        tvTime.setText(text);
        tvAddr.setText(item.getAddress());
    }

    protected void openLocation(SingleDayReportsEntity item) {
        // from and to are the page's day range rather than the row's times; the car number, type,
        // alias and desc parameters are sent empty.
        final Uri.Builder builder = Uri.parse(TruckUrlHelper.getEventMapUrl(this)).buildUpon();
        builder.appendQueryParameter(TRUCK_ID_PARAM, truckId)
                .appendQueryParameter(FROM_PARAM, String.valueOf(startDate))
                .appendQueryParameter(TO_PARAM, String.valueOf(endDate))
                .appendQueryParameter(ADDRESS_PARAM, item.getAddress())
                .appendQueryParameter(CAR_NUM_PARAM, "")
                .appendQueryParameter(DRIVER_NAME_PARAM, name)
                .appendQueryParameter(TYPE_PARAM, "")
                .appendQueryParameter(LAT_PARAM,
                        String.valueOf(item.getLatitude()))
                .appendQueryParameter(LNG_PARAM,
                        String.valueOf(item.getLongitude()))
                .appendQueryParameter(ALIAS_NAME_PARAM, "")
                .appendQueryParameter(DESC_KEY, "");

        final String url = builder.build().toString();
        InnerWebViewActivity.openPage(this, url,
                getString(R.string.title_event_location), null, false);
    }

}
