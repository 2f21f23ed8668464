/*
 * Shows a menu docked to the bottom of the screen with three capture choices and a cancel button.
 * onCreateDialog inflates the layout and calls initViews, which reads "truck_id" from the
 * arguments and routes every button to this class's onClick. onActivityCreated then stretches the
 * window to full width. Each choice runs the listener set for it, if there is one, and then
 * dismisses the dialog, so listeners should be set before the dialog is shown.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SmartEyeMenuDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "SmartEyeMenuDialog";

    /**
     * Bound in initViews, so they are null until onCreateDialog has run.
     */
    protected Button roadButton;
    protected Button cabButton;
    protected Button bothButton;
    protected Button cancelButton;
    protected String truckId;
    protected TextView titleView;

    /**
     * Stay null until a setter receives a non-null listener; onClick skips a null one and still
     * dismisses.
     */
    private View.OnClickListener roadListener;
    private View.OnClickListener cabListener;
    private View.OnClickListener bothListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the layout_ attributes on its root are
        // dropped; the LayoutParams passed to addContentView below replace them.
        View root = getActivity().getLayoutInflater().inflate(R.layout.bottom_photo_type_setting, null);
        initViews(root);

        // The window's look comes from the CommonBottomMenuDialog style, and the dialog is pinned
        // to the bottom edge here.
        Dialog leftDialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        Window window = leftDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        leftDialog.addContentView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return leftDialog;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateDialog, so getDialog() is non-null here. Setting
        // the width to MATCH_PARENT on the window attributes widens the window itself, not only
        // the content view.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    protected void initViews(View root) {
        Bundle args = getArguments();
        if (args != null) {
            // With arguments but no "truck_id" key, truckId becomes ""; with no arguments at all
            // it stays null.
            truckId = args.getString("truck_id", "");
        }
        titleView = (TextView) root.findViewById(R.id.title);
        roadButton = (Button) root.findViewById(R.id.btn_shooting_road);
        // All four buttons share this listener, and onClick tells them apart by view id.
        roadButton.setOnClickListener(this);
        cabButton = (Button) root.findViewById(R.id.btn_shooting_cab);
        cabButton.setOnClickListener(this);
        bothButton = (Button) root.findViewById(R.id.btn_shooting_both);
        bothButton.setOnClickListener(this);
        cancelButton = (Button) root.findViewById(R.id.btn_shooting_cancel);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Gives callers a Bundle they can write into without a null check, creating and attaching an
     * empty one the first time.
     */
    protected Bundle ensureArguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Returns a new instance on each call, so listeners and arguments apply to that showing only.
     */
    public static SmartEyeMenuDialog getInstance() {
        return new SmartEyeMenuDialog();

    }

    /**
     * A null argument is ignored, so a listener set earlier stays in place and cannot be cleared
     * this way.
     */
    public void setRoadListener(View.OnClickListener listener) {
        if (listener != null) {
            this.roadListener = listener;
        }
    }

    public void setCabListener(View.OnClickListener listener) {
        if (listener != null) {
            this.cabListener = listener;
        }
    }

    public void setBothListener(View.OnClickListener listener) {
        if (listener != null) {
            this.bothListener = listener;
        }
    }

    private static class InstanceHolder {
        static SmartEyeMenuDialog INSTANCE = new SmartEyeMenuDialog();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click goes to VdsAgent before the dispatch below.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The chosen listener runs before dismiss(), so it runs while the dialog is still
            // showing.
            case R.id.btn_shooting_road:
                if (roadListener != null) {
                    roadListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_shooting_cab:
                if (cabListener != null) {
                    cabListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.btn_shooting_both:
                if (bothListener != null) {
                    bothListener.onClick(v);
                }
                dismiss();
                break;
            // Cancel only dismisses; no listener is called.
            case R.id.btn_shooting_cancel:
                dismiss();
                break;
        }

    }

}
