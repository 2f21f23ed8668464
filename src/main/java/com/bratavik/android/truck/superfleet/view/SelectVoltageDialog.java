/*
 * A bottom-anchored dialog with two voltage choices and a cancel button. onCreateDialog inflates
 * the layout, wires every button to this fragment's onClick and places the window at the bottom.
 * onActivityCreated then stretches the window to full width. Callers register one listener per
 * choice through the setters. onClick forwards the pressed button to the matching listener and
 * only then dismisses, so the listener runs while the dialog is still showing. Cancel only
 * dismisses.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SelectVoltageDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "SelectVoltageDialog";

    private Button btnVoltage11;

    private Button btnVoltage12;

    private Button btnVoltageCancel;

    /**
     * Stays null until a setter is called. The setters ignore null, so a listener can be replaced
     * once set but never cleared.
     */
    private View.OnClickListener onVoltage11ClickListener;

    private View.OnClickListener onVoltage12ClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are ignored. addContentView
        // supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        View v = getActivity().getLayoutInflater().inflate(R.layout.bottom_voltage_setting, null);
        bindViews(v);

        Dialog dialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.addContentView(v, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so getDialog() is available. Without setting the width here,
        // the window keeps whatever width the dialog style gives it.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    private void bindViews(View v) {
        btnVoltage11 = (Button) v.findViewById(R.id.btn_voltage_11);
        btnVoltage11.setOnClickListener(this);
        btnVoltage12 = (Button) v.findViewById(R.id.btn_voltage_12);
        btnVoltage12.setOnClickListener(this);
        btnVoltageCancel = (Button) v.findViewById(R.id.btn_voltage_cancel);
        btnVoltageCancel.setOnClickListener(this);
    }

    public static SelectVoltageDialog newInstance() {
        return new SelectVoltageDialog();
    }

    /**
     * set voltage 11 click listener
     * 
     * @param listener OnClickListener
     */
    public void setOnVoltage11ClickListener(View.OnClickListener listener) {
        // A null argument leaves any earlier listener in place.
        if (listener != null) {
            onVoltage11ClickListener = listener;
        }
    }

    /**
     * set voltage 12 click listener
     * 
     * @param listener OnClickListener
     */
    public void setOnVoltage12ClickListener(View.OnClickListener listener) {
        if (listener != null) {
            onVoltage12ClickListener = listener;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.btn_voltage_11:
                if (onVoltage11ClickListener != null) {
                    onVoltage11ClickListener.onClick(view);
                }
                // Dismisses after the listener returns, whether or not a listener was set.
                dismiss();
                break;
            case R.id.btn_voltage_12:
                if (onVoltage12ClickListener != null) {
                    onVoltage12ClickListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.btn_voltage_cancel:
                dismiss();
                break;
            default:

                break;
        }
    }
}
