/*
 * Shows a menu of four ETC reports and opens the matching screen when one is tapped. onCreateView
 * inflates the layout and makes this fragment the click listener of each entry. It then fills each
 * entry's icon and label through bindItem. onClick picks the target from the tapped view's id: two
 * entries open native activities, and the other two open InnerWebViewActivity with a page URL from
 * TruckUrlHelper.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.BaseUmengCacheFragment;
import com.bratavik.android.truck.superfleet.ui.InnerWebViewActivity;
import com.bratavik.android.truck.superfleet.utils.TruckUrlHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ETCReportFragment extends BaseUmengCacheFragment implements View.OnClickListener {


    protected static final int TAB_BACKGROUND = R.drawable.bg_tab_etc_report;

    private View repayView;

    private View statisticsView;

    private View etcView;

    private View creditView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each of the four entries is looked up in this inflated root, and each must contain the
        // item image and text ids that bindItem reads.
        final View view = inflater.inflate(R.layout.etc_report, container, false);
        repayView = view.findViewById(R.id.etc_report_repay);
        statisticsView = view.findViewById(R.id.etc_report_statistics);
        etcView = view.findViewById(R.id.etc_report_etc);
        creditView = view.findViewById(R.id.etc_report_credit);
        repayView.setOnClickListener(this);
        statisticsView.setOnClickListener(this);
        etcView.setOnClickListener(this);
        creditView.setOnClickListener(this);
        bindItem(repayView, R.drawable.etc_report_repay, getString(R.string.etc_report_repay));
        bindItem(statisticsView, R.drawable.etc_report_statistics, getString(R.string.etc_report_statistics));
        bindItem(etcView, R.drawable.etc_report_etc, getString(R.string.etc_report_etc));
        bindItem(creditView, R.drawable.etc_report_credit, getString(R.string.etc_report_credit));
        return view;
    }

    /**
     * All entries share one item layout, so their children carry the same ids. Searching from the
     * given entry view, rather than the root, keeps the four apart.
     */
    private void bindItem(View view, int image, String text) {
        ((ImageView) view.findViewById(R.id.etc_report_item_image)).setImageResource(image);
        ((TextView) view.findViewById(R.id.etc_report_item_text_value)).setText(text);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, v);
        Intent intent = new Intent();
        // Each case only sets the target class and, for web pages, the "PAGE_URL" extra. The
        // single startActivity call below launches whichever target was set.
        switch (v.getId()) {
            case R.id.etc_report_repay:
                intent.setClass(getActivity(), EtcPaymentRecordActivity.class);
                break;
            case R.id.etc_report_statistics:
                intent.setClass(getActivity(), ETCStatisticsReportActivity.class);
                break;
            case R.id.etc_report_etc:
                intent.setClass(getActivity(), InnerWebViewActivity.class);
                // The same web activity serves two entries and differs only in the URL extra, so
                // both cases must set the key "PAGE_URL".
                intent.putExtra("PAGE_URL", TruckUrlHelper.getEtcBillUrl());
                break;
            case R.id.etc_report_credit:
                intent.setClass(getActivity(), InnerWebViewActivity.class);
                intent.putExtra("PAGE_URL", TruckUrlHelper.getCreditListUrl());
                break;
        }
        startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_etc_summary_report);
    }
}
