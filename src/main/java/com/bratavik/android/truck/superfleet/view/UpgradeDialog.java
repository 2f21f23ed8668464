/*
 * Builds an upgrade prompt as a DialogFragment. newInstance stores the message in the arguments
 * bundle, onCreateDialog inflates the layout, and initViews fills it from those arguments; onStart
 * then sizes the window. Setters called before show shape the first build: the close-button flag
 * is read only in initViews, while the listeners are read at click time. show replaces any
 * fragment already shown under the same tag, and onClick sends both buttons through the stored
 * listeners before dismissing.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Shows a message with an upgrade button and an optional close button. Either button runs its
 * caller-supplied listener, if one is set, and then calls dismiss().
 */
public class UpgradeDialog extends DialogFragment implements View.OnClickListener {

    private static final String MESSAGE_KEY = "message";
    private static final String UPGRADE_BTN_TEXT_KEY = "upgrade_btn_text";

    /**
     * Fraction of the screen width given to the dialog window; on a 1080 px wide display onStart
     * computes 1080 × 0.83 = 896.4, which the cast truncates to 896 px.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.83;

    private boolean closeButtonHidden;

    private ImageView closeButton;
    private TextView messageView;
    private TextView upgradeButton;
    private static final String TAG = "UpgradeDialog";

    private View.OnClickListener upgradeListener;
    private View.OnClickListener closeListener;

    /**
     * The message goes into the arguments bundle rather than a field, so initViews can read it
     * again whenever the dialog view is rebuilt from these arguments.
     */
    public static UpgradeDialog newInstance(String message) {
        UpgradeDialog instance = new UpgradeDialog();
        Bundle args = new Bundle();
        args.putString(MESSAGE_KEY, message);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent, so its layout params are supplied explicitly when
        // it is added to the dialog below.
        final View contentView = getActivity().getLayoutInflater().inflate(R.layout.update_content_dialog, null, false);
        initViews(contentView);
        Dialog dialog = new Dialog(getActivity(), R.style.upgrade_dialog_style);
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    private void initViews(View contentView) {
        this.closeButton = (ImageView) contentView.findViewById(R.id.upgrade_close);
        this.messageView = (TextView) contentView.findViewById(R.id.content_message);
        this.upgradeButton = (TextView) contentView.findViewById(R.id.btn_upgrade);
        upgradeButton.requestFocus();

        // This flag is read only here, so setCloseButtonHidden has an effect only if it is called
        // before the dialog view is built.
        this.closeButton.setVisibility(closeButtonHidden ? View.GONE : View.VISIBLE);

        String message = getArguments().getString(MESSAGE_KEY);
        String upgradeBtnText = getArguments().getString(UPGRADE_BTN_TEXT_KEY);
        // An empty or missing message or button text keeps whatever text the layout declares.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!TextUtils.isEmpty(upgradeBtnText)) {
            upgradeButton.setText(upgradeBtnText);
        }
        this.closeButton.setOnClickListener(this);
        this.upgradeButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizing runs on every start, after onCreateDialog has built the dialog; each null check
        // skips the resize rather than failing when there is no dialog, activity or window.
        if (dialog != null && getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if(dialog.getWindow() != null) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * DIALOG_WIDTH_RATIO), ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    public void setCloseButtonHidden(boolean hidden) {
        this.closeButtonHidden = hidden;
    }

    public void setUpgradeListener(View.OnClickListener listener) {
        this.upgradeListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * The text is stored in the arguments so that a later rebuild in initViews shows it; if the
     * view already exists it is also updated at once.
     */
    public void setUpgradeButtonText(String text) {
        this.getArguments().putString(UPGRADE_BTN_TEXT_KEY, text);
        if (this.upgradeButton != null) {
            this.upgradeButton.setText(text);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any fragment already under the same tag is removed in the same transaction, so repeated
        // show calls with one tag leave a single dialog; the transaction is also added to the back
        // stack.
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment oldFragment = manager.findFragmentByTag(tag);
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        transaction.addToBackStack((String) null);
        if (!(this instanceof DialogFragment)) {
            super.show(transaction, tag);
        } else {
            VdsAgent.showDialogFragment((DialogFragment) this, transaction, tag);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is first passed to VdsAgent; the view id then selects which listener runs.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.upgrade_close:
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.btn_upgrade:
                if (upgradeListener != null) {
                    upgradeListener.onClick(view);
                }
                dismiss();
                break;
        }
    }
}
