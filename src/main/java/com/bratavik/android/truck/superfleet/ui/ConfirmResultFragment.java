/*
 * Shows the closing screen of the password reset with one OK button. Tapping it sets the activity
 * result to RESULT_CANCELED and finishes the host activity.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ConfirmResultFragment extends BaseUmengFragment implements View.OnClickListener {

    public static final String TAG = "ConfirmResultFragment";

    private Button okButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirm_result, null);
        okButton = (Button) view.findViewById(R.id.btn_result_ok);
        okButton.setOnClickListener(this);
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_result_ok:
                // A caller waiting on a result gets RESULT_CANCELED here, the same code a back
                // press leaves by default.
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                break;
        }
    }

    @Override
    protected String getPageName() {
        // Shares the forgot-password page name with the other steps of this flow.
        return getResources().getString(R.string.label_forgot_password);
    }

}
