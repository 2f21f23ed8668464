/*
 * Collects a member's name, phone number, birthday and sex, and submits them together with the
 * union id from the launching intent through ScoreRequestHelper.requestBindCard. The text watchers
 * and the birthday picker call updateSubmitButton, so the confirm button is enabled only when all
 * three text fields are filled. submit checks the phone length, fills leaguerInfo and shows a
 * progress dialog until the reply arrives. After a successful reply and the user's confirmation in
 * the message dialog, the activity sets RESULT_OK, opens the score center page at pageUrl and
 * finishes.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.entity.LeaguerInfoEntity;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.request.ScoreRequestHelper;
import com.bratavik.android.truck.superfleet.ui.fragment.DatePickerDialogFragment;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

public class EditLeaguerInfoActivity extends BaseActivity {

    public static final String KEY_UNION_ID = "unionId";

    public static final String KEY_PAGE_URL = "PAGE_URL";

    /**
     * Sent as the sex code. SEX_MALE is also sent when the female button is not checked.
     */
    private static final int SEX_MALE = 1;

    private static final int SEX_FEMALE = 2;

    /**
     * The exact trimmed length a phone number must have before submit goes ahead.
     */
    private static final int PHONE_NUM_LENGTH = 11;

    /**
     * The earliest year the birthday picker is limited to.
     */
    private static final int MIN_BIRTH_YEAR = 1900;

    private TextView confirmButton;

    private TextView birthdayButton;

    private EditText nameEditText;

    private EditText phoneEditText;

    private RadioButton femaleRadio;

    private TextView wrongPhoneText;

    /**
     * The time last chosen in the picker, 0 until a choice is made. It is the picker's starting
     * time when the picker is opened again.
     */
    private long birthdayMillis;

    /**
     * 计分中心
     */
    private String pageUrl;

    private LeaguerInfoEntity leaguerInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leaguer_info_activity);
        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        birthdayButton = (TextView) findViewById(R.id.btn_select_birth_day);
        nameEditText = (EditText) findViewById(R.id.edit_text_name);
        phoneEditText = (EditText) findViewById(R.id.edit_phone_num);
        wrongPhoneText = (TextView) findViewById(R.id.wrong_phone_num);
        femaleRadio = (RadioButton) findViewById(R.id.female);

        // Created once per launch and reused by every submit, which fills it again each time.
        leaguerInfo = new LeaguerInfoEntity();
        leaguerInfo.setUnionId(getIntent().getStringExtra(KEY_UNION_ID));
        pageUrl = getIntent().getStringExtra(KEY_PAGE_URL);

        setupListeners();
    }

    private void setupListeners() {
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_leaguer_info), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                onBackPressed();
                setResult(Activity.RESULT_CANCELED);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });

        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                showBirthdayPicker();
            }
        });

        nameEditText.addTextChangedListener(nameWatcher);
        phoneEditText.addTextChangedListener(phoneWatcher);

    }

    private void showBirthdayPicker() {
        // Hides the keyboard and adds the date picker to time_select_layout as a back stack entry,
        // which is why both picker buttons close it with onBackPressed. Times here are in seconds:
        // currentMillis and the maximum are milliseconds divided by 1000.
        UiUtils.hideSoftInput(phoneEditText);
        final DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        long currentMillis = System.currentTimeMillis() / 1000L;
        // Opens at the previous choice if there is one, otherwise at the current time.
        long startMillis = birthdayMillis != 0 ? birthdayMillis : currentMillis;

        // The range runs from the boundary that CommonUtils.getYearBoundary returns for 1900 up to
        // the present moment.
        datePicker.setMinTime(CommonUtils.getYearBoundary(MIN_BIRTH_YEAR, true));
        datePicker.setMaxTime(calendar.getTimeInMillis() / 1000L);

        datePicker.setTitle(getString(R.string.label_select_date));
        datePicker.setTimeAndStyle(startMillis, 2);
        datePicker.setConfirmListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                // submit later sends the formatted text written to birthdayButton as the birthday,
                // not birthdayMillis.
                long selectedTimeMillis = datePicker.getSelectedTime();
                birthdayMillis = selectedTimeMillis;
                birthdayButton.setTextColor(getResources().getColor(R.color.C0));
                birthdayButton.setText(CommonUtils.formatTimestamp(selectedTimeMillis,
                        getString(R.string.regular_expression_birthday)));
                updateSubmitButton();
                onBackPressed();
            }
        });
        datePicker.setCancelListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                // Cancel keeps any earlier choice and only re-checks the confirm button.
                updateSubmitButton();
                onBackPressed();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.time_select_layout, datePicker);
        ft.addToBackStack((String) null);
        ft.commit();
    }

    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    private void submit() {
        // Stops with the warning shown if the phone length is wrong. Otherwise it trims all values
        // into leaguerInfo and binds the request's handle to the progress dialog from
        // showProgress.
        boolean passed = checkPhoneNumValid();
        if (passed) {
            leaguerInfo.setBirthday(birthdayButton.getText().toString().trim());
            leaguerInfo.setName(nameEditText.getText().toString().trim());
            leaguerInfo.setPhoneNum(phoneEditText.getText().toString().trim());
            if (femaleRadio.isChecked()) {
                leaguerInfo.setSex(SEX_FEMALE);
            } else {
                leaguerInfo.setSex(SEX_MALE);
            }

            UiUtils.bindRequestHandleToDialog(showProgress(this, true),
                    ScoreRequestHelper.requestBindCard(this, new RequestHelper.ResponseCallback<SimpleResponse>() {
                @Override
                public void onSuccess(final int status, final SimpleResponse response) {
                    dismissProgress();
                    // Both outcomes get the same dialog; only the message differs.
                    String successFlag = response.isSuccess() ? getString(R.string.msg_leaguer_register_success)
                            : getString(R.string.msg_leaguer_register_failure);
                    SimpleMessageDialog simpleMessageDialog = new SimpleMessageDialog();
                    // The dialog cannot be cancelled, so the user has to press the positive button
                    // to leave it.
                    simpleMessageDialog.setCancelable(false);
                    simpleMessageDialog.setTitle(getString(R.string.title_reminding));
                    simpleMessageDialog.setMessage(successFlag);
                    simpleMessageDialog.setPositiveText(getString(R.string.label_dialog_positive_confirm));
                    simpleMessageDialog.setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(final View v) {
                            VdsAgent.onClick(this, v);
                            // Only a successful reply sets RESULT_OK and moves on; after a failed
                            // reply the click does nothing more here.
                            if (response.isSuccess()) {
                                setResult(Activity.RESULT_OK);
                                openScoreCenter(pageUrl);
                            }
                        }
                    });
                    FragmentManager fm = getSupportFragmentManager();
                    // Shows the dialog through VdsAgent when it is a DialogFragment, and otherwise
                    // through its own show method.
                    if (simpleMessageDialog instanceof DialogFragment) {
                        VdsAgent.showDialogFragment((DialogFragment) simpleMessageDialog, fm, "SimpleMessageDialog");
                    } else {
                        simpleMessageDialog.show(fm, "SimpleMessageDialog");
                    }
                }

                @Override
                public void onFailure(final int status, final Throwable error) {
                    // A network failure only dismisses the progress dialog and shows a long toast;
                    // the form keeps what the user entered.
                    dismissProgress();
                    ToastManager.show(getApplicationContext(), R.string.msg_network_error, Toast.LENGTH_LONG);
                }
            }, leaguerInfo), null);
        }
    }

    private void openScoreCenter(final String url) {
        // Opens the web page with the score center title and then finishes, so going back from
        // that page does not return to this form.
        InnerWebViewActivity.openPage(this, url, getString(R.string.label_score_center), null, false);
        finish();
    }

    @Override
    public void onEventMainThread(final TextValue event) {
        // Passes the event to handleForceLogout and always finishes.
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_leaguer_info);
    }

    private void updateSubmitButton() {
        // For example, with a name and phone entered but no birthday picked yet, the confirm
        // button stays disabled. The phone length is not checked here; that check waits for
        // submit.
        boolean enable = !TextUtils.isEmpty(nameEditText.getText()) && !TextUtils.isEmpty(phoneEditText.getText())
                && !TextUtils.isEmpty(birthdayButton.getText());
        confirmButton.setEnabled(enable);
    }

    private boolean checkPhoneNumValid() {
        // Only the trimmed length is compared; the characters themselves are not checked. For
        // example, an 11-character entry hides the warning and returns true, while 10 characters
        // shows the warning and stops submit. INVISIBLE keeps the warning's space in the layout.
        int length = phoneEditText.getText().toString().trim().length();
        boolean correct = length == PHONE_NUM_LENGTH;
        if (correct) {
            wrongPhoneText.setVisibility(View.INVISIBLE);
        } else {
            wrongPhoneText.setVisibility(View.VISIBLE);
        }
        return correct;
    }

}
