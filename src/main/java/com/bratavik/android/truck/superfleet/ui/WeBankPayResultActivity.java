/*
 * Shows the outcome of a payment from values carried by the launching intent. launch packs an
 * amount, a transaction string, an integer status and a message into extras; onCreate injects the
 * views, then showResult picks the icon, result text and title from the status. The back key and
 * the go-back button both navigate up within the same task rather than returning to the previous
 * screen.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.view.TitleBar;

/**
 * Payment result screen.
 */
public class WeBankPayResultActivity extends BaseActivity {

    @InjectView(R.id.pay_icon_result)
    ImageView mIconResult;
    @InjectView(R.id.pay_amount)
    TextView mPayAmount;
    @InjectView(R.id.pay_trans_id)
    TextView mPayTransId;
    @InjectView(R.id.pay_result)
    TextView mPayResult;

    public static final String KEY_PAY_AMOUNT = "pay_amount";
    public static final String KEY_PAY_TRANS_ID = "pay_trans_id";
    public static final String KEY_PAY_STATUS = "pay_status";
    public static final String KEY_PAY_MESSAGE = "pay_message";

    /**
     * showResult matches on these values. WeBankPayActivity passes STATUS_FAIL itself or the
     * status returned in the payment response data.
     */
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_REPAY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_bank_pay_result);
        ButterKnife.inject(this);
        showResult();
    }

    /**
     * A missing status extra defaults to STATUS_FAIL, so the failure icon and text show. A status
     * matching no case leaves the icon, result text and title as set by the layout and
     * TitleBar.create. Only the failure case formats the message extra into its text, and
     * STATUS_REPAY uses the success icon with an in-progress text.
     */
    private void showResult() {
        Intent intent = getIntent();
        if (intent != null) {
            mPayAmount.setText(intent.getStringExtra(KEY_PAY_AMOUNT));
            mPayTransId.setText(intent.getStringExtra(KEY_PAY_TRANS_ID));

            TitleBar titleBar = TitleBar.create(this);
            switch (intent.getIntExtra(KEY_PAY_STATUS, STATUS_FAIL)) {
                case STATUS_FAIL:
                    mIconResult.setImageResource(R.drawable.pay_icon_fail);
                    mPayResult.setText(String.format(getString(R.string.label_pay_result_fail),
                            intent.getStringExtra(KEY_PAY_MESSAGE)));
                    titleBar.setTitle(getString(R.string.label_pay_status_fail),
                            TitleBar.MIDDLE);
                    break;
                case STATUS_SUCCESS:
                    mIconResult.setImageResource(R.drawable.pay_icon_success);
                    mPayResult.setText(getString(R.string.label_pay_result_success));
                    titleBar.setTitle(getString(R.string.title_pay_success), TitleBar.MIDDLE);
                    break;
                case STATUS_REPAY:
                    mIconResult.setImageResource(R.drawable.pay_icon_success);
                    mPayResult.setText(getString(R.string.label_pay_result_progressing));
                    titleBar.setTitle(getString(R.string.label_repay_result),
                            TitleBar.MIDDLE);
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(TextValue event) {
        super.handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_payment_result);
    }

    @OnClick(R.id.btn_goback)
    public void goBackToETCSummary(View v) {
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * The system back key performs the same up navigation as the go-back button, instead of
     * finishing back to the payment screen.
     */
    @Override
    public void onBackPressed() {
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * The extra keys match those read by showResult. status should be one of the three STATUS
     * constants to get a matching icon and text.
     */
    public static void launch(Context context, String amount, String transaction,
            int status, String message) {
        Intent intent = new Intent(context, WeBankPayResultActivity.class);
        intent.putExtra(KEY_PAY_AMOUNT, amount);
        intent.putExtra(KEY_PAY_TRANS_ID, transaction);
        intent.putExtra(KEY_PAY_STATUS, status);
        intent.putExtra(KEY_PAY_MESSAGE, message);
        context.startActivity(intent);
    }
}
