/*
 * A three-page introductory guide built on CommonGuideActivity. Each page is its own copy of the
 * same page layout, with a different icon. getPageIconIds supplies one indicator for each page.
 * Only the last page shows the finish button. Tapping it records that the ETC section has been
 * entered, opens ETCMainActivity and closes the guide.
 */
package com.bratavik.android.truck.superfleet.ui.etc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.ui.CommonGuideActivity;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class EtcGuideActivity extends CommonGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected List<View> getPages() {
        List<View> pageViews = new ArrayList<View>();
        // Each inflate call builds a separate view tree from the same layout, so the three pages
        // can be changed one by one.
        View guideOne = LayoutInflater.from(this).inflate(R.layout.etc_guide_page, null);
        View guideTwo = LayoutInflater.from(this).inflate(R.layout.etc_guide_page, null);
        View guideThree = LayoutInflater.from(this).inflate(R.layout.etc_guide_page, null);
        // Only the third page shows the finish button; on the other two pages it keeps the
        // visibility from the layout.
        final TextView finishView = (TextView) ViewCache.findViewCached(guideThree, R.id.guide_next);
        finishView.setVisibility(View.VISIBLE);
        finishView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtils.setEtcEntered(EtcGuideActivity.this, true);
                Intent intent = new Intent(EtcGuideActivity.this, ETCMainActivity.class);
                startActivity(intent);
                // finish removes the guide from the back stack, so pressing back on the main
                // screen does not return here.
                finish();
            }
        });
        setGuideIcon(guideOne, R.drawable.ic_guide_etc_repayment);
        setGuideIcon(guideTwo, R.drawable.ic_guide_etc_cost);
        setGuideIcon(guideThree, R.drawable.ic_guide_etc_report);

        pageViews.add(guideOne);
        pageViews.add(guideTwo);
        pageViews.add(guideThree);
        return pageViews;
    }

    @Override
    protected int[] getPageIconIds() {
        // One indicator per page; the length must match the three pages returned by
        // getPages.
        return new int[]{R.drawable.bg_guide_indicator, R.drawable.bg_guide_indicator, R.drawable.bg_guide_indicator};
    }

    /**
     * The first parameter is the page's root view; the icon view is looked up inside it.
     */
    private void setGuideIcon(View title, int id) {
        ImageView view = (ImageView) ViewCache.findViewCached(title, R.id.guide_icon);
        view.setImageResource(id);
    }
}
