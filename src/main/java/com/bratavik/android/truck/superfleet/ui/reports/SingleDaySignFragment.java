/*
 * Shows the sign records of one driver on one day, reusing DriverSignFragment's list with its own
 * header. The header shows the "date" and "driverName" arguments, and the title bar's left button
 * pops the back stack. Each row hides its own date and divider, and the row head appears only on
 * the first row.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.net.entity.reports.DriverSignEntity;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 单日签到，签退列表
 */
public class SingleDaySignFragment extends DriverSignFragment {

    @InjectView(R.id.text_view_date)
    TextView mTextViewDate;
    @InjectView(R.id.text_view_name)
    TextView mTextViewName;

    @Override
    protected View createCustomView() {
        return View.inflate(getActivity(), R.layout.single_day_sign_in_report_header, null);
    }

    @Override
    protected void initViews() {
        // Binds the annotated fields against contentView, so it must run before they are used
        // below.
        ButterKnife.inject(this, contentView);

        // The cast requires the host activity to be a ReportActivity.
        TitleBar titleBar = ((ReportActivity) getActivity()).getTitleBar();
        titleBar.setTitle(getPageName(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                backToList();
            }
        });

        // Arguments must be set, because this code reads them without a null check.
        Bundle args = getArguments();
        String dateString = args.getString("date");
        mTextViewDate.setText(dateString);

        String driverName = args.getString("driverName");
        mTextViewName.setText(driverName);
    }

    /** The back button returns to the sign-in list this day was opened from. */
    private void backToList() {
        getFragmentManager().popBackStack();
    }

    @Override
    protected void bindItemView(View convertView, DriverSignEntity entity, int position) {
        // The parent binds the row first, then only the visibility is adjusted.
        super.bindItemView(convertView, entity, position);

        // 隐藏头部日期和头部分割线
        setViewVisible(convertView.findViewById(R.id.llHead), position == 0);
        setViewVisible((TextView) convertView
                .findViewById(R.id.text_view_date), false);
        setViewVisible(convertView.findViewById(R.id.line_date), false);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_work_time_detail);
    }

}
