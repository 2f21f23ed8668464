/*
 * Shows a report center of eight entries, each opening a different report through IntentUtils.
 * onCreate inflates the layout, lets ButterKnife bind the entry fields and click handler, and
 * fills in each entry's icon and text. It also starts three requests: product type, oil-device
 * availability and the driver list. A click dispatches on the view id and starts the matching
 * report, with every parameter set to UNSET_VALUE.
 */
package com.bratavik.android.truck.superfleet.ui.reports;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.request.TruckApi;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.ui.StatisticsBaseActivity;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.bratavik.android.truck.superfleet.utils.ObtainDriverListHelper;
import com.bratavik.android.truck.superfleet.view.ReportFormCenterItemView;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ReportFormCenterActivity extends StatisticsBaseActivity {

    @InjectView(R.id.driver_rank)
    ReportFormCenterItemView mDriverRank;

    @InjectView(R.id.single_driver_statistics)
    ReportFormCenterItemView mSingleDriverStatistics;

    @InjectView(R.id.driver_punch_the_clock)
    ReportFormCenterItemView mDriverPunchTheClock;

    @InjectView(R.id.car_punch_the_clock)
    ReportFormCenterItemView mCarPunchTheClock;
    
    @InjectView(R.id.no_punch_the_clock)
    ReportFormCenterItemView mNoPunchTheClock;


    @InjectView(R.id.trucks_statistics)
    ReportFormCenterItemView mMotorcadeStatistics;

    @InjectView(R.id.single_car_statistics)
    ReportFormCenterItemView mSingleCarStatistics;

    @InjectView(R.id.truck_efficiency)
    ReportFormCenterItemView mTruckEfficiency;
    
    /**
     * Passed as all three arguments to every IntentUtils launcher in onReportFormItemClick.
     */
    private static final int UNSET_VALUE = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_form_center);
        // Must come after setContentView, because it looks views up in the inflated layout, and
        // before bindItems, which uses the injected fields.
        ButterKnife.inject(this);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }

        });
        titleBar.setTitle(getString(R.string.report_form_center), TitleBar.MIDDLE);
        bindItems();
        // These requests get null callbacks and the driver helper a null listener, so nothing on
        // this screen reacts to their results.
        UserApi.loadProductType(this, null);
        TruckApi.loadHasOilDevice(this, null);
        ObtainDriverListHelper helper = new ObtainDriverListHelper(this);
        helper.setListener(null);
        helper.refreshDriverList(false);
    }

    /**
     * Sets only the icon and text of each entry.
     */
    private void bindItems() {
        bindItem(mDriverRank, R.drawable.ic_statistical_paiming, R.string.driver_rank);
        bindItem(mSingleDriverStatistics, R.drawable.ic_statistical_sijitongji, R.string.single_driver_statistics);
        bindItem(mDriverPunchTheClock, R.drawable.ic_statistical_sijidaka, R.string.driver_punch_the_clock);
        bindItem(mCarPunchTheClock, R.drawable.ic_statistical_cheliangdaka, R.string.car_punch_the_clock);
        bindItem(mNoPunchTheClock, R.drawable.ic_statistical_weidaka, R.string.no_punch_the_clock);
        bindItem(mMotorcadeStatistics, R.drawable.ic_statistical_chedui, R.string.trucks_statistics);
        bindItem(mSingleCarStatistics, R.drawable.ic_statistical_cheliangtongji, R.string.single_car_statistics);
        // This entry takes its label from R.string.title_truck_work rather than a string named
        // after its id.
        bindItem(mTruckEfficiency, R.drawable.ic_statistical_dancheyunzhuanxiaolv, R.string.title_truck_work);
    }

    /**
     * The id list here must cover every case in the switch; a case whose id is missing here never
     * receives clicks. Adding an entry needs a layout view, a field, a bindItem call, an id here
     * and a case below.
     */
    @OnClick({ R.id.driver_rank, R.id.single_driver_statistics, R.id.driver_punch_the_clock, R.id.car_punch_the_clock, R.id.no_punch_the_clock,
            R.id.trucks_statistics, R.id.single_car_statistics, R.id.truck_efficiency })
    public void onReportFormItemClick(View v) {
		switch (v.getId()) {
		case R.id.driver_rank:
			IntentUtils.startDriverRankReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.single_driver_statistics:
			IntentUtils.startSingleDriverSummaryReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.driver_punch_the_clock:
			IntentUtils.startDriverSignReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.car_punch_the_clock:
			IntentUtils.startTruckSignReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.no_punch_the_clock:
			IntentUtils.startLostSignReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.trucks_statistics:
			IntentUtils.startTrucksStatisticsReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.single_car_statistics:
			IntentUtils.startTruckSummaryReportAll(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;
		case R.id.truck_efficiency:
			IntentUtils.startTruckWorkReport(this, UNSET_VALUE, UNSET_VALUE, UNSET_VALUE);
			break;

		default:
			break;
		}
    }

    /**
     * Sets the icon drawable and text resource of one entry.
     */
    private void bindItem(ReportFormCenterItemView itemView, int icon, int name) {
        itemView.setReportFormItemImage(icon);
        itemView.setReportFormItemText(name);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.report_form_center);
    }

    /**
     * Any TextValue event is passed to handleForceLogout and then closes this screen, whatever the
     * event contains.
     */
    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }
}
