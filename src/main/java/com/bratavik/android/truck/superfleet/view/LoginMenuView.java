/*
 * A bottom-sheet style login menu shown as a DialogFragment with a password option, a contact
 * option and a cancel entry. onCreateDialog inflates the menu, makes this fragment the click
 * handler of all three entries and places the content in a styled Dialog pinned to the bottom of
 * the screen; onActivityCreated then lifts the window by BOTTOM_MARGIN. Callers register the
 * option listeners with the setters before a click occurs; each option runs its listener, if any,
 * and then dismisses the dialog.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class LoginMenuView extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied;
        // match-parent width and wrap-content height are supplied when the view is added below.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.login_menu_view, null);
        bindViews(contentView);

        Dialog dialog = new Dialog(getActivity(), R.style.CommonBottomMenuDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateDialog, so getDialog already returns the dialog built there.
        super.onActivityCreated(savedInstanceState);
        // set bottom margin
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is an upward offset from the screen's bottom edge, here 20
        // pixels.
        params.y = BOTTOM_MARGIN;
        getDialog().getWindow().setAttributes(params);
    }

    public static LoginMenuView newInstance() {
        return new LoginMenuView();
    }

    public static final String TAG = "LoginMenuView";

    private static final int BOTTOM_MARGIN = 20;

    private LinearLayout passwordLayout;

    private LinearLayout contactLayout;

    private TextView cancelText;
    
    private View.OnClickListener passwordClickListener;

    private View.OnClickListener contactClickListener;

    private void bindViews(View contentView) {

        passwordLayout = (LinearLayout) contentView.findViewById(R.id.layout_login_password);
        passwordLayout.setOnClickListener(this);

        contactLayout = (LinearLayout) contentView.findViewById(R.id.layout_login_contact);
        contactLayout.setOnClickListener(this);

        cancelText = (TextView) contentView.findViewById(R.id.text_login_cancel);
        cancelText.setOnClickListener(this);
    }

    
    /**
     * A null argument is ignored and keeps the earlier listener, so a registered listener cannot
     * be cleared this way.
     */
    public void setPasswordClickListener(View.OnClickListener passwordClickListener) {
        if (passwordClickListener != null) {
            this.passwordClickListener = passwordClickListener;
        }
    }

    public void setContactClickListener(View.OnClickListener contactClickListener) {
        if (contactClickListener != null) {
            this.contactClickListener = contactClickListener;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is handed to VdsAgent first, then routed by the id of the tapped entry.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_login_password:
                if (passwordClickListener != null) {
                    // The caller's listener gets the tapped layout as its view and runs before the
                    // dialog is dismissed.
                    passwordClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.layout_login_contact:
                if (contactClickListener != null) {
                    contactClickListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.text_login_cancel:
                dismiss();
                break;

            // Clicks from any other id leave the dialog open.
            default:
                break;
        }
    }

}
