/*
 * Reuses the two-button menu of SmartEyeMenuDialog to choose between two photo lists for one
 * truck. newInstance stores the truck id in the arguments under "truck_id". initViews relabels the
 * title and both buttons. Each button reports the click for tracking, counts a named analytics
 * event and then opens the same photo-list screen for the truckId field kept by the parent, with a
 * different list type.
 */
package com.bratavik.android.truck.superfleet.view;

import android.os.Bundle;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.IntentUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class ChoosePhotoDialog extends SmartEyeMenuDialog implements View.OnClickListener {

    private static final String TAG10 = "ChoosePhotoDialog";

    /**
     * Use this instead of the constructor: the truck id travels in the arguments Bundle, and
     * Android keeps that Bundle when it re-creates the fragment.
     */
    public static ChoosePhotoDialog newInstance(String truckId) {
        ChoosePhotoDialog dialog = new ChoosePhotoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("truck_id", truckId);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleView.setText(R.string.label_choose_photo);
        roadButton.setText(R.string.label_view_pictures);
        cabButton.setText(R.string.label_view_event_pictures);
        setRoadListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //友盟统计代码
                MobclickAgent.onEvent(getActivity(), "ViewAllManualPhotos");
                // The road button passes list type 0; the cab button below passes 1 to the same
                // call.
                IntentUtils.openSmartEyePhotoList(getActivity(), truckId, 0);
            }
        });
        setCabListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
              //友盟统计代码
                MobclickAgent.onEvent(getActivity(), "ViewAllEventPhotos");
                IntentUtils.openSmartEyePhotoList(getActivity(), truckId, 1);
            }
        });
    }
}
