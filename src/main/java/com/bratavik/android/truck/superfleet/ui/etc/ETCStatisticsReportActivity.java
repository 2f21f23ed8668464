/*
 * Hosts ETCStatisticsReportFragment under a title bar whose left button closes the screen.
 * onCreate sets the layout, titles the bar from getTitleText and puts a new fragment into
 * fragment_container. A TextValue event received on the main thread goes to handleForceLogout, and
 * then the activity finishes.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ETCStatisticsReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etcstatistics_report);
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getTitleText(), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });

        // replace, not add, removes whatever fragment already sits in fragment_container, so only
        // the new instance remains.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, new ETCStatisticsReportFragment());
        transaction.commit();
    }

    @Override
    public void onEventMainThread(TextValue event) {
        // The screen is closed after the logout handling whatever that handling decides, so it
        // never stays open past this event.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.lable_etc_statistics_report);
    }

}
