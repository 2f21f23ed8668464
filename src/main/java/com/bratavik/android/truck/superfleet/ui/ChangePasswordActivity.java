/*
 * Lets a signed-in user change their password. Each of the three text fields has a watcher that
 * trims the text of all three fields into shared fields and re-runs the checks that enable submit,
 * showing a length or mismatch alert as it goes. Submit sends the stored values through
 * UserApi.changePassword. On success it replaces the locally saved password for the login account
 * if one was saved, then clears the form. Server refusals open a message dialog and transport
 * failures a server-error notice. Views must be injected before setupViews attaches the watchers,
 * because each watcher reads the other fields.
 */
package com.bratavik.android.truck.superfleet.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.events.TextValue;
import com.bratavik.android.truck.superfleet.net.request.UserApi;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.SimpleResponse;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.bratavik.android.truck.superfleet.view.TitleBar;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ChangePasswordActivity extends StatisticsBaseActivity {

    /**
     * After trimming, a new or confirmed password shorter than this keeps submit disabled:
     * "abcdef" (6) fails and "abcdefg" (7) passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 7;

    /**
     * The single-space string that NoSpaceFilter compares each typed character against.
     */
    private static final String SPACE = " ";

    @InjectView(R.id.old_password)
    EditText mOldPasswordEdit;

    @InjectView(R.id.new_password)
    EditText mNewPasswordEdit;

    @InjectView(R.id.confirm_password)
    EditText mConfirmNewPasswordEdit;

    @InjectView(R.id.label_alert)
    TextView mLabelAlert;

    @InjectView(R.id.submit_passwrod)
    TextView mSubmit;

    /**
     * oldPassword, newPassword and confirmPassword hold trimmed copies of the three fields,
     * refreshed by every watcher and read by the checks and by submitPassword. The request sends
     * these copies, not the raw field text.
     */
    private String oldPassword;

    private String newPassword;

    private String confirmPassword;

    /**
     * Result of the last updateSubmitButton run. It starts false, so submit is disabled until
     * every check passes.
     */
    private boolean submitEnabled = false;

    /**
     * Old-password edits pass (false, false), so the empty-field check runs first and no alert
     * changes until all three fields hold text.
     */
    private TextWatcher oldPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // All three fields are read on every change, because the other two may have changed
            // since the last update.
            oldPassword = editable.toString().trim();
            newPassword = mNewPasswordEdit.getEditableText().toString().trim();
            confirmPassword = mConfirmNewPasswordEdit.getEditableText().toString().trim();
            updateSubmitButton(false, false);
        }
    };

    /**
     * New-password edits pass (true, true): the length alert inspects the new password first, then
     * the confirmation.
     */
    private TextWatcher newPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            oldPassword = mOldPasswordEdit.getEditableText().toString().trim();
            newPassword = editable.toString().trim();
            confirmPassword = mConfirmNewPasswordEdit.getEditableText().toString().trim();
            updateSubmitButton(true, true);
        }
    };

    /**
     * Confirmation edits pass (true, false): the length alert inspects the confirmation first,
     * then the new password.
     */
    private TextWatcher confirmPasswordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            oldPassword = mOldPasswordEdit.getEditableText().toString().trim();
            newPassword = mNewPasswordEdit.getEditableText().toString().trim();
            confirmPassword = editable.toString().trim();
            updateSubmitButton(true, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        // Injection must come before setupViews, which uses the injected views.
        ButterKnife.inject(this);
        setupViews();
    }

    private void setupViews() {
        // Only the new and confirm fields drop spaces as they are typed. The old password keeps
        // inner spaces and loses only leading and trailing whitespace to trim.
        mNewPasswordEdit.setFilters(new InputFilter[] { new NoSpaceFilter() });
        mConfirmNewPasswordEdit.setFilters(new InputFilter[] { new NoSpaceFilter() });
        TitleBar titleBar = TitleBar.create(this);
        titleBar.setTitle(getString(R.string.label_fix_user_password_setting), TitleBar.MIDDLE);
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                ChangePasswordActivity.this.finish();
            }
        });
        mOldPasswordEdit.addTextChangedListener(oldPasswordWatcher);
        mNewPasswordEdit.addTextChangedListener(newPasswordWatcher);
        mConfirmNewPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
        // Starts disabled, because submitEnabled is still false at this point.
        mSubmit.setEnabled(submitEnabled);
        mSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                submitPassword();
            }
        });
    }

    /**
     * Shows progress while UserApi.changePassword runs with the trimmed values the watchers
     * captured. Both callbacks return early once the activity is destroyed, so no view or dialog
     * is touched after teardown.
     */
    private void submitPassword() {
        UiUtils.bindRequestHandleToDialog(showProgress(this, true),
                UserApi.changePassword(this, oldPassword, newPassword, confirmPassword,
                new RequestHelper.ResponseCallback<SimpleResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SimpleResponse response) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        // A null response only dismisses progress; the user sees no message.
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            String account = PreferenceUtils.getLoginAccount(ChangePasswordActivity.this);
                            // The saved password is replaced only when one is already stored for
                            // the login account. confirmPassword equals newPassword here, because
                            // submit is enabled only when the two match.
                            if (!TextUtils.isEmpty(PreferenceUtils.getPassword(ChangePasswordActivity.this, account))) {
                                PreferenceUtils.savePasswordForAccount(ChangePasswordActivity.this, account,
                                        confirmPassword);
                            }
                            // Clearing the form fires the watchers, which see empty text and
                            // disable submit again.
                            clearFields();
                            showToast(getString(R.string.message_change_success));
                        } else {
                            // A refused change with code 196 shows no dialog; any other code shows
                            // the server's message.
                            if (response.getCode() != 196) {
                                showErrorDialog(response.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgress();
                        CommonUtils.showServerError(ChangePasswordActivity.this, statusCode);
                    }
                }), null);
    }

    /**
     * The dialog's positive button clears all fields so the user starts over.
     */
    private void showErrorDialog(String message) {
        SimpleMessageDialog messageDialog = new SimpleMessageDialog();
        messageDialog.setMessage(message);
        messageDialog.setTitle(getString(R.string.label_default_dialog_title));
        messageDialog.setPositiveClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                clearFields();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(messageDialog instanceof DialogFragment)) {
            messageDialog.show(fragmentManager, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) messageDialog, fragmentManager, "SimpleMessageDialog");
        }
    }

    /**
     * Each setText fires that field's watcher, which re-runs the checks on empty text. The alert
     * label is cleared last, so none of the alert text those checks set survives.
     */
    private void clearFields() {
        mConfirmNewPasswordEdit.setText("");
        mNewPasswordEdit.setText("");
        mOldPasswordEdit.setText("");
        mLabelAlert.setText("");
    }

    /**
     * With || short-circuiting, the order of the checks decides which alert shows. For new and
     * confirm edits the length check runs first, so a short password raises the length alert even
     * while other fields are empty. Matching is checked only once both new fields are long enough.
     * For old-password edits an empty field stops the chain before any alert is touched. Example:
     * old filled, new "abcdefg", confirm "abcdefh": the length check passes, the mismatch sets the
     * not-equal text, and submit stays off.
     */
    private void updateSubmitButton(boolean isNewPassword, boolean hasLengthAlert) {
        if (isNewPassword) {
            submitEnabled = !(!isPasswordLengthValid(hasLengthAlert) || isNewPasswordIncomplete()
                    || !isPasswordMatching() || isAnyFieldEmpty());
        } else {
            submitEnabled = !(isAnyFieldEmpty() || isNewPasswordIncomplete()
                    || !isPasswordLengthValid(hasLengthAlert) || !isPasswordMatching());
        }

        mSubmit.setEnabled(submitEnabled);

    }

    /**
     * True when the new password or its confirmation is empty; the old password is not considered
     * here.
     */
    private boolean isNewPasswordIncomplete() {
        return TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(newPassword);
    }

    private boolean isAnyFieldEmpty() {
        return TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(confirmPassword);
    }

    /**
     * Updates the alert as a side effect, then requires both new and confirm to reach
     * MIN_PASSWORD_LENGTH. The flag only chooses which string the alert inspects first; the
     * returned result is the same either way.
     */
    private boolean isPasswordLengthValid(boolean isAfterConfirmEditChanged) {
        if (isAfterConfirmEditChanged) {
            updateLengthAlert(newPassword, confirmPassword);
        } else {
            updateLengthAlert(confirmPassword, newPassword);
        }
        return newPassword.length() >= MIN_PASSWORD_LENGTH && confirmPassword.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Shows the length alert when the first string has 1 to 6 characters. It also shows it when
     * the first string is empty or long enough but the second has 1 to 6. Otherwise it hides the
     * label, so an empty field alone never alerts. Example: newStr "abcdefgh" and oldStr "abc"
     * alert through the second branch.
     */
    private void updateLengthAlert(String newStr, String oldStr) {
        int length = newStr.length();
        mLabelAlert.setVisibility(View.VISIBLE);
        if (length < MIN_PASSWORD_LENGTH && length > 0) {

            mLabelAlert.setText(getString(R.string.label_password_length_not_enough));
        } else if (!TextUtils.isEmpty(oldStr) && oldStr.length() < MIN_PASSWORD_LENGTH) {
            mLabelAlert.setText(getString(R.string.label_password_length_not_enough));
        } else {
            mLabelAlert.setText("");
            mLabelAlert.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Compares the exact trimmed strings. In updateSubmitButton this runs only after the length
     * check has passed, so hiding the label on a match never hides a length alert.
     */
    private boolean isPasswordMatching() {
        boolean passwordMatches = true;
        if (!newPassword.equals(confirmPassword)) {
            mLabelAlert.setVisibility(View.VISIBLE);
            mLabelAlert.setText(getString(R.string.label_password_not_equal));
            passwordMatches = false;
        } else {
            mLabelAlert.setText("");
            mLabelAlert.setVisibility(View.INVISIBLE);
        }
        return passwordMatches;
    }

    /**
     * On a TextValue event, hands it to handleForceLogout and closes this screen.
     */
    @Override
    public void onEventMainThread(TextValue event) {
        handleForceLogout(event);
        finish();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_fix_user_password_setting);
    }

    /**
     * Removes every space character from typed or pasted text; other whitespace, such as tabs,
     * passes through. It always returns a new plain String, so inserted text loses any spans.
     * Example: pasting "ab c d" inserts "abcd".
     */
    private static class NoSpaceFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (!SPACE.equals(source.subSequence(i, i + 1).toString())) {
                    builder.append(source.charAt(i));
                }
            }
            return builder.toString();
        }
    }
}
