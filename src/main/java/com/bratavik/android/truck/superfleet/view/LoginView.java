/*
 * Provides a two-mode login form: one panel takes an account name and password, the other a phone
 * number and verification code, and two tab buttons switch between them. The constructor inflates
 * the layout, binds its views, configures every input, prefills the last used account with any
 * stored password and opens on the account tab. Saved accounts come from preference storage. An
 * account text watcher and the drop-down toggle keep an account-picker popup, filled by an inner
 * adapter, in step with whatever name is typed. The host screen reads the inputs and mode through
 * getters and attaches its own close, login, customer-service and editor-action handlers.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.quickpay.ui.view.SimpleCountTimerView;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.utils.ViewCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LoginView extends FrameLayout implements CompoundButton.OnCheckedChangeListener, LoginEditView.FocusChangeCallback {

    /**
     * Caps the account popup height at three rows; see calculatePopupHeight.
     */
    private static final int MAX_VISIBLE_ACCOUNTS = 3;
    /**
     * Delay between checking the drop toggle and actually showing the account popup.
     */
    private static final long POPUP_SHOW_DELAY_MS = 200;
    /**
     * Input length limits, applied as length filters to the phone and verification-code fields in
     * initViews.
     */
    private static final int PHONE_MAX_LENGTH = 11;
    private static final int CHECK_CODE_MAX_LENGTH = 6;

    /**
     * Which panel is shown; the tab-selection methods store it in mLoginMode.
     */
    public enum LoginMode {
        ACCOUNT_LOGIN,
        MOBIL_PHONE_LOGIN
    }

    @InjectView(R.id.btn_close)
    ImageView mBtnClose;

    @InjectView(R.id.btn_account_login)
    TextView mBtnAccountLogin;

    @InjectView(R.id.btn_mobil_phone_login)
    TextView mBtnMobilPhoneLogin;

    @InjectView(R.id.account_item)
    LoginEditView mAccountItem;

    @InjectView(R.id.password_item)
    LoginEditView mPasswordItem;

    @InjectView(R.id.layout_account_login)
    LinearLayout mLayoutAccountLogin;

    @InjectView(R.id.mobil_phone_item)
    MobileLoginEditView mMobilPhoneItem;

    @InjectView(R.id.check_code_item)
    MobileLoginEditView mCheckCodeItem;

    @InjectView(R.id.btn_get_check_code)
    SimpleCountTimerView mBtnGetCheckCode;

    @InjectView(R.id.layout_mobil_phone_login)
    LinearLayout mLayoutMobilPhoneLogin;

    @InjectView(R.id.checkbox_remember_password)
    CheckBox mCheckboxRememberPassword;

    @InjectView(R.id.btn_login)
    Button mBtnLogin;

    @InjectView(R.id.label_contact_custom_service)
    TextView mContactCustomService;

    /**
     * The popup and its adapter are created together on first use in showAccountPopup and reused
     * afterwards.
     */
    private AccountPopupWindow mAccountPopup;
    private AccountAdapter mAccountAdapter;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs this view.
     */
    private final Handler mPopupHandler = new Handler();
    /**
     * Shows the popup only while mAccountItem is attached to a window, since anchoring a popup
     * needs a window token; a run that fires after detachment does nothing.
     */
    private final Runnable mShowAccountPopupRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAccountPopup != null && mAccountItem.getWindowToken() != null) {
                mAccountPopup.showAnchoredTo(mAccountItem);
            }
        }
    };
    /**
     * Set by selectAccountLoginTab or selectMobilePhoneTab. initViews calls the former, so it is
     * ACCOUNT_LOGIN right after construction.
     */
    private LoginMode mLoginMode;

    public LoginView(Context context) {
        this(context, null);
    }

    public LoginView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance builds its content exactly once.
     */
    public LoginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates into this frame with attachToRoot set. It must run before ButterKnife.inject,
        // which finds the annotated views among these children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_login_view, this, true);
        ButterKnife.inject(this);

        // The account item acts as the drop-down toggle: its checked state drives onCheckedChanged
        // below.
        mAccountItem.setOnCheckedChangeListener(this);
        mAccountItem.setEditTextHint(R.string.hint_login_input_username);
        mAccountItem.setInputIcon(R.drawable.icn_login_account);
        mAccountItem.setFocusChangedListener(this);
        mAccountItem.setCheckVisible(View.VISIBLE);
        mAccountItem.setEditTextImeOptions(EditorInfo.IME_ACTION_NEXT);
        mAccountItem.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit of the account name clears the password and unchecks remember-password, so
            // a password filled for one name is not left beside another.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordItem.setText("");
                mCheckboxRememberPassword.setChecked(false);
            }

            // Recomputes the drop state after each edit, because the typed name is excluded from
            // the list of other accounts.
            @Override
            public void afterTextChanged(Editable s) {
                updateAccountDropState();
            }
        });
        // Runs after the watcher is added. Setting the last account first clears the password, and
        // fillSavedPassword then fills it again; reversing the order inside restoreLastAccount
        // would lose the stored password.
        restoreLastAccount();

        mPasswordItem.setCheckVisible(View.INVISIBLE);
        mPasswordItem.setEditTextHint(R.string.hint_login_input_userpassword);
        mPasswordItem.setInputIcon(R.drawable.icn_login_pwd);
        mPasswordItem.setPasswordInputType();
        mPasswordItem.setFocusChangedListener(this);
        mPasswordItem.setEditTextImeOptions(EditorInfo.IME_ACTION_DONE);

        mMobilPhoneItem.setCheckVisible(View.INVISIBLE);
        mMobilPhoneItem.setEditTextHint(R.string.hint_input_phone);
        mMobilPhoneItem.setInputIcon(R.drawable.icn_login_mobil);
        mMobilPhoneItem.setFilters( new InputFilter[] { new InputFilter.LengthFilter(PHONE_MAX_LENGTH) });
        mMobilPhoneItem.setFocusChangedListener(this);
        mMobilPhoneItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        mMobilPhoneItem.setEditTextImeOptions(EditorInfo.IME_ACTION_NEXT);
        mCheckCodeItem.setCheckVisible(View.INVISIBLE);
        mCheckCodeItem.setEditTextHint(R.string.label_please_input_verification);
        mCheckCodeItem.setInputIcon(R.drawable.icn_login_check_code);
        mCheckCodeItem.setFocusChangedListener(this);
        mCheckCodeItem.setFilters( new InputFilter[] { new InputFilter.LengthFilter(CHECK_CODE_MAX_LENGTH) });
        mCheckCodeItem.setEditTextImeOptions(EditorInfo.IME_ACTION_DONE);
        mCheckCodeItem.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Needed here as well, because the watcher fires only when restoreLastAccount actually set
        // text; with no last account the drop state would not be computed.
        updateAccountDropState();

        selectAccountLoginTab();
    }

    /**
     * Returns the height in pixels for the smaller of the account count and MAX_VISIBLE_ACCOUNTS
     * rows. With a 48 px row, 2 other accounts give 96, 5 give 144, and 0 gives a zero-height
     * popup.
     */
    private int calculatePopupHeight() {
        final int heightPerItem = getResources().getDimensionPixelSize(R.dimen.login_account_list_item_height);
        final int accountCount = getUserAccountExceptCurrent().size();
        return accountCount < MAX_VISIBLE_ACCOUNTS ? accountCount * heightPerItem : MAX_VISIBLE_ACCOUNTS * heightPerItem;
    }

    /**
     * Public so the host can refill the form. An empty stored name leaves the account text as it
     * is, but the password lookup still runs with that empty or null name.
     */
    public void restoreLastAccount() {
        final String lastAccount = PreferenceUtils.getLastLoginAccount(getContext());
        if (!TextUtils.isEmpty(lastAccount)) {
            mAccountItem.setText(lastAccount);
        }
        fillSavedPassword(lastAccount);
    }

    public SimpleCountTimerView getSimpleCountTimerView() {
        return mBtnGetCheckCode;
    }

    public TextView getAccountLoginTabView() {
        return mBtnAccountLogin;
    }

    public TextView getMobileLoginTabView() {
        return mBtnMobilPhoneLogin;
    }

    /**
     * Enables the drop toggle only when at least one saved account other than the typed one
     * exists.
     */
    private void updateAccountDropState() {
        final List<String> otherAccounts = getUserAccountExceptCurrent();
        if (otherAccounts == null || otherAccounts.size() == 0) {
            mAccountItem.setDropEnable(false);
        } else {
            mAccountItem.setDropEnable(true);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // When checked: hide the keyboard, size and refill the popup now, then queue its display
        // after POPUP_SHOW_DELAY_MS, removing any queued show first so only one is pending. When
        // unchecked: cancel a pending show and dismiss.
        if (isChecked) {
            UiUtils.hideSoftInput(mAccountItem);
            showAccountPopup(mAccountItem.getWidth(), calculatePopupHeight());
            mPopupHandler.removeCallbacks(mShowAccountPopupRunnable);
            mPopupHandler.postDelayed(mShowAccountPopupRunnable, POPUP_SHOW_DELAY_MS);
        } else {
            mPopupHandler.removeCallbacks(mShowAccountPopupRunnable);
            mAccountPopup.dismiss();
        }
    }

    @Override
    public void onFocusChanged(View view, boolean gainedFocus) {
        updateInputIcon(view, gainedFocus);
    }

    /**
     * Swaps each input's icon between its focus and normal drawable, matched by the view's id; ids
     * other than the four inputs are ignored.
     */
    private void updateInputIcon(View view, boolean gainedFocus) {
        if (gainedFocus) {
            switch (view.getId()) {
                case R.id.account_item:
                    mAccountItem.setInputIcon(R.drawable.icn_login_account_focus);
                    break;
                case R.id.password_item:
                    mPasswordItem.setInputIcon(R.drawable.icn_login_pwd_focus);
                    break;
                case R.id.mobil_phone_item:
                    mMobilPhoneItem.setInputIcon(R.drawable.icn_login_mobil_focus);
                    break;
                case R.id.check_code_item:
                    mCheckCodeItem.setInputIcon(R.drawable.icn_login_check_code_focus);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.account_item:
                    mAccountItem.setInputIcon(R.drawable.icn_login_account);
                    break;
                case R.id.password_item:
                    mPasswordItem.setInputIcon(R.drawable.icn_login_pwd);
                    break;
                case R.id.mobil_phone_item:
                    mMobilPhoneItem.setInputIcon(R.drawable.icn_login_mobil);
                    break;
                case R.id.check_code_item:
                    mCheckCodeItem.setInputIcon(R.drawable.icn_login_check_code);
                    break;
            }
        }
    }

    /**
     * Builds a fresh list from the keys of the saved account-to-password map, skipping empty keys
     * and the name currently typed; the comparison is an exact, case-sensitive equals.
     */
    private List<String> getUserAccountExceptCurrent() {
        Map<String, String> accountPassword = PreferenceUtils.getPasswordMap(getContext());
        List<String> accounts = new ArrayList<>();
        for (String account : accountPassword.keySet()) {
            if (!TextUtils.isEmpty(account) && !account.equals(mAccountItem.getText().toString())) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * Creates the popup, adapter and listeners only on the first call. Every call then resets the
     * size and reloads the adapter. It does not show the popup; mShowAccountPopupRunnable does
     * that.
     */
    private void showAccountPopup(int width, int height) {
        if (mAccountPopup == null) {
            mAccountPopup = new AccountPopupWindow(getContext());
            // Dismissal by any route unchecks the account toggle, keeping the toggle in step with
            // the popup.
            mAccountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mAccountItem.setChecked(false);
                }
            });
            mAccountAdapter = new AccountAdapter();
            mAccountPopup.setAdapter(mAccountAdapter);
            mAccountPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Order matters here. Setting the name fires the account watcher, which clears
                    // the password and unchecks remember-password, so the stored password and the
                    // checkbox are applied after it.
                    final String accountName = (String)parent.getAdapter().getItem(position);
                    final String password = PreferenceUtils.getPassword(getContext(), accountName);
                    mAccountItem.setText(accountName);
                    mPasswordItem.setText(password);
                    mCheckboxRememberPassword.setChecked(true);
                    mAccountPopup.dismiss();
                    // The chosen account is now the typed one and drops out of the other-accounts
                    // list, so the drop state may change.
                    updateAccountDropState();
                }
            });
        }
        // Width follows the account item; height is computed by calculatePopupHeight at the moment
        // the toggle is checked.
        mAccountPopup.setWidth(width);
        mAccountPopup.setHeight(height);
        mAccountAdapter.setAccounts(getUserAccountExceptCurrent());
    }

    public void setPasswordOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mPasswordItem.setEditTextOnEditorActionListener(listener);
    }

    public void setCheckCodeOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mCheckCodeItem.setEditTextOnEditorActionListener(listener);
    }

    public String getAccountName() {
        return mAccountItem.getText().toString();
    }

    public String getPassword() {
        return mPasswordItem.getText().toString();
    }

    public String getMobilPhone(){
        return mMobilPhoneItem.getText().toString();
    }

    public String getCheckCode(){
        return mCheckCodeItem.getText().toString();
    }

    /**
     * A non-empty stored password fills the field and checks remember-password; otherwise both are
     * cleared, so the checkbox reflects whether a password was found.
     */
    private void fillSavedPassword(String accountName) {
        final String password= PreferenceUtils.getPassword(getContext(), accountName);
        if (!TextUtils.isEmpty(password)) {
            mPasswordItem.setText(password);
            mCheckboxRememberPassword.setChecked(true);
        } else {
            mPasswordItem.setText("");
            mCheckboxRememberPassword.setChecked(false);
        }
    }

    /**
     * The generated injector binds this to both tab buttons; the clicked view's id selects the
     * tab.
     */
    @OnClick({R.id.btn_account_login, R.id.btn_mobil_phone_login})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.btn_account_login:
                selectAccountLoginTab();
                break;
            case R.id.btn_mobil_phone_login:
                selectMobilePhoneTab();
                break;
        }
    }

    /**
     * Hides the phone panel with GONE, so it takes no space, and makes the remember-password
     * checkbox visible for this mode.
     */
    private void selectAccountLoginTab() {
        mLoginMode = LoginMode.ACCOUNT_LOGIN;
        mBtnAccountLogin.setBackgroundResource(R.drawable.bg_account_login_selected);
        mBtnMobilPhoneLogin.setBackgroundResource(R.drawable.bg_phone_login_normal);
        mCheckboxRememberPassword.setVisibility(View.VISIBLE);
        mLayoutAccountLogin.setVisibility(View.VISIBLE);
        mLayoutMobilPhoneLogin.setVisibility(View.GONE);
    }

    /**
     * Remember-password becomes INVISIBLE rather than GONE, so it keeps its layout space while the
     * phone panel is shown.
     */
    private void selectMobilePhoneTab() {
        mLoginMode = LoginMode.MOBIL_PHONE_LOGIN;
        mBtnAccountLogin.setBackgroundResource(R.drawable.bg_account_login_normal);
        mBtnMobilPhoneLogin.setBackgroundResource(R.drawable.bg_phone_login_selected);
        mCheckboxRememberPassword.setVisibility(View.INVISIBLE);
        mLayoutAccountLogin.setVisibility(View.GONE);
        mLayoutMobilPhoneLogin.setVisibility(View.VISIBLE);
    }

    public boolean isRememberPasswordChecked() {
        return mCheckboxRememberPassword.isChecked();
    }

    public void clearPassword() {
        mPasswordItem.setText("");
    }

    /**
     * Clearing the account name also fires the account watcher, which unchecks remember-password.
     * The code button is re-enabled, its countdown cancelled and its label restored.
     */
    public void resetInputs() {
        mAccountItem.setText("");
        mPasswordItem.setText("");
        mMobilPhoneItem.setText("");
        mCheckCodeItem.setText("");
        mBtnGetCheckCode.setEnabled(true);
        mBtnGetCheckCode.cancelTimer();
        mBtnGetCheckCode.setText(getContext().getString(R.string.label_get_check_code));
    }

    public void setCloseBtnOnClickListener(OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }

    public LoginMode getCurrentLoginMode() {
        return mLoginMode;
    }

    public void setLoginBtnOnClickListener(OnClickListener listener) {
        mBtnLogin.setOnClickListener(listener);
    }
    public void setContactCustomServiceOnClickListener(OnClickListener listener) {
        mContactCustomService.setOnClickListener(listener);
    }

    /**
     * Any value other than MOBIL_PHONE_LOGIN, null included, selects the account tab.
     */
    public void setCurrentLoginMode(LoginMode mode){
        if(mode == LoginMode.MOBIL_PHONE_LOGIN){
            selectMobilePhoneTab();
        }else {
            selectAccountLoginTab();
        }
    }

    /**
     * Reapplies the tab backgrounds and panel visibility for the stored mode.
     */
    public void refreshLoginModeView() {
        setCurrentLoginMode(mLoginMode);
    }

    /**
     * Backs the account popup's list and holds its own sorted copy of the names.
     */
    private class AccountAdapter extends BaseAdapter {

        private List<String> accounts = new ArrayList<>();

        /**
         * Copies the names, sorts them with String.compareTo and notifies the list; a null or
         * empty input leaves it empty. Sorting is case-sensitive, so bob, Alice, carl becomes
         * Alice, bob, carl.
         */
        private void setAccounts(List<String> accounts) {
            this.accounts.clear();
            if (accounts != null && accounts.size() > 0) {
                this.accounts.addAll(accounts);
            }
            Collections.sort(this.accounts, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareAccounts((String)lhs, (String)rhs);
                }

                public int compareAccounts(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_item, parent, false);
            }
            final TextView accountNameView = (TextView) ViewCache.findViewCached(convertView, R.id.account_name);
            final View dividerLine = ViewCache.findViewCached(convertView, R.id.divider_line);
            accountNameView.setText(accounts.get(position));
            // Hides the divider under the last row only: with three accounts, rows 0 and 1 show it
            // and row 2 does not. Visibility is set in both branches because recycled rows keep
            // their previous state.
            if (position == getCount() - 1) {
                dividerLine.setVisibility(GONE);
            } else {
                dividerLine.setVisibility(VISIBLE);
            }
            return convertView;
        }
    }
}
