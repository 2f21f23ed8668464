/*
 * Payment checkout ("check stand") screen launched only through the static start method. start
 * stores the context and CheckStandParams in the static sLauncher and starts the activity with an
 * empty intent, so onCreate reads the parameters from sLauncher and not from the intent. Those
 * parameters become arguments for QuickPayCheckStandFragment. The fragment reports each outcome
 * through CheckStandListener, and every outcome is forwarded to the params' PayCallback before the
 * activity finishes. Back while that fragment is on top asks the user to confirm abandoning the
 * payment, and confirming reports a cancel.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.CheckStandParams;
import com.bratavik.android.truck.superfleet.quickpay.PayCallback;
import com.bratavik.android.truck.superfleet.quickpay.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickPayCheckStandActivity extends BaseFragmentActivity implements QuickPayCheckStandFragment.CheckStandListener {

    private TitleBar titleBar;

    public static final String EXTRA_TRANSLATE_ID = "translate_id";
    public static final String EXTRA_TRUCK_TOKEN = "truck_token";
    public static final String EXTRA_PAY_MONEY = "pay_money";
    public static final String EXTRA_PAY_TOKEN = "pay_token";

    /**
     * Static, so it outlives any single instance and is replaced by each call to start. When it is
     * null at creation time, the activity finishes immediately.
     */
    private static CheckStandLauncher sLauncher;
    /**
     * Stays null when there is no launcher or no params. Every listener method checks for that
     * before calling it.
     */
    private PayCallback paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_pay_check_stand_main);
        initTitleBar();
        addCheckStandFragment();
        // This runs even when addCheckStandFragment has just called finish, in which case
        // sLauncher is null and the listener stays null.
        if(sLauncher !=null && sLauncher.getPayInfo() !=null) {
            paymentListener = sLauncher.getPayInfo().getCallback();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleBar = TitleBar.create(this);

        titleBar.setTitle(getString(R.string.title_g7_qucikpay_check_stand), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
            }
        });
    }

    private void showAbandonDialog() {
        SimpleMessageDialog dialog = createMessageDialog(
                getString(R.string.label_default_dialog_title),
                getString(R.string.label_abandon_g7_pay));

        // "Yes" takes the same path as a cancel reported by the fragment: notify the callback,
        // then finish.
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onCancel();
            }
        });
        dialog.setNegativeText(getString(R.string.label_no));
        dialog.setPositiveText(getString(R.string.label_yes));
        // "No" only reports the click to the analytics agent.
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        FragmentManager fm = getFragmentManager();
        // Both branches show the dialog under the same tag. The DialogFragment branch goes through
        // VdsAgent so the analytics agent records it.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "SimpleMessageDialog");
        }
    }

    private SimpleMessageDialog createMessageDialog(String title, String message) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setMessage(message);
        dialog.setTitle(title);
        return dialog;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_main;
    }

    /**
     * @see BaseFragmentActivity#getCurrentFragment()
     */
    @Override
    protected Fragment getCurrentFragment() {
        // Returns null when the back stack is empty or no fragment has the top entry's name as its
        // tag.
        FragmentManager fragmentManager = getFragmentManager();
        String currentFragmentTag = getCurrentFragmentTag3();

        if (!TextUtils.isEmpty(currentFragmentTag)) {
            return fragmentManager.findFragmentByTag(currentFragmentTag);
        }

        return null;
    }

    /**
     * Returns current fragment tag, null if the back stack is empty.
     */
    private String getCurrentFragmentTag3() {
        FragmentManager fragmentManager = getFragmentManager();
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        String currentFragmentTag = null;
        if (backStackEntryCount > 0) {
            // The newest entry is at index count - 1. For example, with 3 entries the name is read
            // from index 2.
            currentFragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
        }
        return currentFragmentTag;
    }

    /**
     * 添加收银台权限表单Fragment
     */
    private void addCheckStandFragment() {

        // Without a launcher there are no parameters. The activity finishes without adding a
        // fragment.
        if (sLauncher == null) {
            finish();
            return;
        }

        // These defaults are used when the launcher holds no params: empty strings and an amount
        // of 0.
        String translateId = "";
        String truckToken = "";
        CheckStandParams info = sLauncher.getPayInfo();
        long payMoney = 0;
        if (info != null) {
            translateId = info.getOrderNo();
            truckToken = info.getAuthorization();
            if(!TextUtils.isEmpty(info.getAppToken())) {
                // The amount is parsed from getAppToken's text. For example, "1500" becomes 1500L.
                // An empty or null value leaves 0, while any other non-numeric text makes
                // parseLong throw NumberFormatException.
                payMoney = Long.parseLong(info.getAppToken());
            }
        }
        QuickPayCheckStandFragment fragment = new QuickPayCheckStandFragment();
        Bundle args = new Bundle();
        // The fragment receives the values under this activity's EXTRA_ keys.
        args.putLong(EXTRA_PAY_MONEY, payMoney);
        args.putString(EXTRA_TRANSLATE_ID, translateId);
        args.putString(EXTRA_TRUCK_TOKEN, truckToken);
        fragment.setArguments(args);
        addFragment(fragment, QuickPayCheckStandFragment.TAG);
    }

    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        // Only the check stand fragment triggers the abandon prompt. Any other top fragment, or an
        // empty back stack, gets the default back behaviour.
        if (null != currentFragment && currentFragment instanceof QuickPayCheckStandFragment) {
            showAbandonDialog();
        } else {
            super.onBackPressed();
        }
    }

    public static void start(Context context, CheckStandParams payInfo) {
        // The new launcher replaces any earlier one before the activity starts, so onCreate sees
        // these params.
        sLauncher = new CheckStandLauncher(context);
        sLauncher.setPayInfo(payInfo);
        sLauncher.start();
    }

    @Override
    public void onPayFinished(boolean success) {
        if(paymentListener !=null) {
            paymentListener.onCheckResult(success);
        }
        finish();
    }

    @Override
    public void onPayError(String errorMessage) {
        if(paymentListener !=null) {
            paymentListener.onError(errorMessage);
        }
        finish();
    }

    @Override
    public void onReauthRequired(String url) {
        if(paymentListener !=null) {
            // The url is passed to the callback's onSuccess, and the activity then finishes like
            // every other outcome.
            paymentListener.onSuccess(url);
        }
        finish();
    }

    @Override
    public void onCancel() {
        if(paymentListener !=null) {
            paymentListener.onCancel();
        }
        finish();
    }

    private static class CheckStandLauncher {
        private Context context;
        private CheckStandParams payInfo;

        CheckStandLauncher(Context context) {
            this.context = context;
        }

        /**
         * The activity is started from the context stored at start time, with no extras.
         */
        private void start() {
            Intent intent = new Intent(context, QuickPayCheckStandActivity.class);
            context.startActivity(intent);
        }

        private void setPayInfo(final CheckStandParams payInfo) {
            this.payInfo = payInfo;
        }

        private CheckStandParams getPayInfo() {
            return this.payInfo;
        }
    }
}
