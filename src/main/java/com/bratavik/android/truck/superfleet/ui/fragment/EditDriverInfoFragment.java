/*
 * Lets the user create or edit a driver's name, phone number and card number, checks each field as
 * it is typed, and posts the result to the server. The arguments set the mode: with
 * "driver_create" false, the passed driver is kept, so a number picked from contacts must be
 * confirmed against the driver's current values. The three text watchers set isPhoneValid and
 * isCardValid and then call updateSaveButton, which decides whether saveDriver can be started. A
 * successful save is written to the local driver table and closes the editor through
 * DriverInfoMainActivity. Picking a contact runs through the system picker, queryContactInfo, an
 * optional number chooser and fillOrConfirmContact.
 */
package com.bratavik.android.truck.superfleet.ui.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.database.MyDriver;
import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.database.OrmDBUtils;
import com.bratavik.android.truck.superfleet.entity.ContactEntity;
import com.bratavik.android.truck.superfleet.net.request.DriverRequest;
import com.bratavik.android.truck.superfleet.net.request.RequestHelper;
import com.bratavik.android.truck.superfleet.net.entity.LoginDataEntity;
import com.bratavik.android.truck.superfleet.net.entity.SaveDriverEntity;
import com.bratavik.android.truck.superfleet.net.entity.SaveDriverResponse;
import com.bratavik.android.truck.superfleet.ui.BaseActivity;
import com.bratavik.android.truck.superfleet.ui.BaseUmengFragment;
import com.bratavik.android.truck.superfleet.ui.DriverInfoMainActivity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.ToastManager;
import com.bratavik.android.truck.superfleet.utils.UiUtils;
import com.bratavik.android.truck.superfleet.view.ChoosePhoneDialog;
import com.bratavik.android.truck.superfleet.view.DriverCardHelpDialog;
import com.bratavik.android.truck.superfleet.view.SimpleMessageDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditDriverInfoFragment extends BaseUmengFragment implements View.OnClickListener {

    public static final String TAG = "EditDriverInfoFragment";
    /**
     * A phone number that is not empty but shorter than this is rejected: "12" fails and "123"
     * passes.
     */
    private static final int MIN_PHONE_LENGTH = 3;
    /**
     * A card number that is not empty but has fewer than eight digits is rejected: "1234567" fails
     * and "12345678" passes.
     */
    private static final int MIN_CARD_LENGTH = 8;
    /**
     * Limits how many of a contact's numbers the chooser dialog shows; numbers after the fifth are
     * dropped.
     */
    private static final int MAX_PICK_PHONE_COUNT = 5;
    /**
     * Matched in onActivityResult to recognise the result of the contact picker.
     */
    private static final int REQUEST_PICK_CONTACT = 1;
    /**
     * Passed to replaceAll as a regex; a single space matches only itself.
     */
    private static final String SPACE = " ";
    private EditText nameInput;
    private EditText phoneInput;
    private EditText cardInput;
    private ImageView cardHelpIcon;
    private Button saveButton;
    private TextView phoneCheckTip;
    private TextView cardCheckTip;
    private View rootView;
    /**
     * Sent with every save. It comes from the passed driver, if one was given, and is replaced by
     * the server's id when a save succeeds without binding the card, so later saves send that id.
     */
    private String driverId;
    /**
     * Set only in edit mode; fillOrConfirmContact reads it to show the driver's current name and
     * number.
     */
    private MyDriver driver;
    private boolean isDriverCreate;
    private RelativeLayout contactLayout;
    /**
     * Both flags start true so that empty phone and card fields count as valid; only the watchers
     * change them.
     */
    private boolean isPhoneValid = true;
    private boolean isCardValid = true;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in rootView, because onActivityCreated looks up every
        // child view through it.
        rootView = LayoutInflater.from(this.getActivity()).inflate(R.layout.add_driver_info_fragment, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //get view
        nameInput = (EditText) rootView.findViewById(R.id.edt_driver_name);
        phoneInput = (EditText) rootView.findViewById(R.id.edt_driver_phone);
        cardInput = (EditText) rootView.findViewById(R.id.edt_driver_card);
        cardHelpIcon = (ImageView) rootView.findViewById(R.id.card_help_icon);
        saveButton = (Button) rootView.findViewById(R.id.btn_save);

        //bind event
        cardHelpIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The watchers are attached before the fields are prefilled below, so setText for an
        // existing driver runs the same checks and save-button update as typing does.
        nameInput.addTextChangedListener(nameWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);
        cardInput.addTextChangedListener(cardWatcher);
        // The tip views have to be found before the prefill, because the phone and card watchers
        // write to them as soon as setText fires.
        phoneCheckTip = (TextView) rootView.findViewById(R.id.phone_check_tip);
        cardCheckTip = (TextView) rootView.findViewById(R.id.card_check_tip);

        // Guarantees a bundle, so missing keys read as false for the flags and null for the
        // driver.
        Bundle bundle = getArgumentsOrEmpty();
        fromWaitArrange = bundle.getBoolean("from_wait_arrange", false);
        isDriverCreate = bundle.getBoolean("driver_create", false);
        // This local driver shadows the field; it fills the form in both modes.
        MyDriver driver = bundle.getParcelable("driver_data");
        if (driver != null) {
            driverId = driver.getDriverId();
            nameInput.setText(driver.getDriverName());
            phoneInput.setText(driver.getPhoneNum());
            cardInput.setText(driver.getRFID());
        }
        // In create mode a passed driver only prefills the form and the field stays null, so
        // picked contacts go straight into the inputs.
        if (!isDriverCreate) {
            this.driver = driver;
        }
        UiUtils.hideSoftInput(nameInput);

        contactLayout = (RelativeLayout) rootView.findViewById(R.id.goto_contact);
        contactLayout.setOnClickListener(this);
    }

    /**
     * Name edits have no format rule; each one only re-evaluates the save button.
     */
    private TextWatcher nameWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }

    };

    /**
     * Decides which close method of DriverInfoMainActivity runs after a successful save with a
     * bound card.
     */
    private boolean fromWaitArrange;

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field itself rather than s. When spaces are stripped, setText re-enters
            // this watcher with the cleaned text; that nested pass finds no space, so it goes only
            // one level deep. Example: pasting "138 0013" leaves "1380013" with the cursor at the
            // end.
            String phoneNum = phoneInput.getText().toString();
            if (phoneNum.contains(SPACE)) {
                phoneNum = phoneNum.replaceAll(SPACE, "");
                phoneInput.setText(phoneNum);
                phoneInput.setSelection(phoneNum.length());
            }
            // Any character other than a digit, plus or minus sets the format error and skips the
            // length check: "+86-10" passes and "12a" fails.
            Pattern p = Pattern.compile("[^0-9\\+\\-]");
            Matcher m = p.matcher(phoneNum);
            if (m.find()) {
                phoneCheckTip.setText(getResources().getString(R.string.driver_info_add_phone_format_error_tip));
                phoneCheckTip.setVisibility(View.VISIBLE);
                isPhoneValid = false;
                updateSaveButton();
            } else {
                phoneCheckTip.setVisibility(View.GONE);
                isPhoneValid = true;
                String phone = phoneInput.getText().toString();
                // An empty phone keeps isPhoneValid true; only one or two characters fail the
                // length rule.
                if (!TextUtils.isEmpty(phone) && phone.length() < MIN_PHONE_LENGTH) {
                    phoneCheckTip.setText(getResources().getString(R.string.driver_info_add_phone_check_tip));
                    phoneCheckTip.setVisibility(View.VISIBLE);
                    isPhoneValid = false;
                } else {
                    phoneCheckTip.setVisibility(View.GONE);
                    isPhoneValid = true;
                }
                updateSaveButton();
            }
        }
    };
    private TextWatcher cardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Works like the phone watcher: it strips spaces, which re-enters this watcher once,
            // and then checks the format and the length.
            String cardNum = cardInput.getText().toString();
            if (cardNum.contains(SPACE)) {
                cardNum = cardNum.replaceAll(SPACE, "");
                cardInput.setText(cardNum);
                cardInput.setSelection(cardNum.length());
            }
            // Only digits are allowed. Because spaces are removed first, "1234 5678" becomes
            // "12345678" and passes, while "1234-5678" fails.
            Pattern p = Pattern.compile("[^0-9]");
            Matcher matcher = p.matcher(cardNum);
            if (matcher.find()) {
                cardCheckTip.setText(getResources().getString(R.string.driver_info_add_card_format_error_tip));
                cardCheckTip.setVisibility(View.VISIBLE);
                isCardValid = false;
                updateSaveButton();
            } else {
                cardCheckTip.setVisibility(View.GONE);
                isCardValid = true;
                String waybillText = cardInput.getText().toString();
                // An empty card keeps isCardValid true, so a driver can be saved without a card
                // number.
                if (!TextUtils.isEmpty(waybillText) && waybillText.length() < MIN_CARD_LENGTH) {
                    cardCheckTip.setText(getResources().getString(R.string.driver_info_add_card_check_tip));
                    cardCheckTip.setVisibility(View.VISIBLE);
                    isCardValid = false;
                } else {
                    cardCheckTip.setVisibility(View.GONE);
                    isCardValid = true;
                }
                updateSaveButton();
            }
        }

    };

    /**
     * Enables saving only when the trimmed name is not empty and both validity flags are true; a
     * name made only of spaces keeps the button disabled.
     */
    private void updateSaveButton() {
        boolean name = !TextUtils.isEmpty(nameInput.getText().toString().trim());
        boolean phone = isPhoneValid;
        boolean card = isCardValid;
        saveButton.setEnabled(name && phone && card);
    }

    /**
     * Installs an empty Bundle when none was set, so callers can read keys without a null check;
     * later calls return that same bundle.
     */
    protected Bundle getArgumentsOrEmpty() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * Shows an information dialog with the default title and a single acknowledge button in the
     * child fragment manager; when the dialog is a DialogFragment, the show call goes through
     * VdsAgent.showDialogFragment.
     */
    private SimpleMessageDialog showMessageDialog(String message) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        dialog.setTitle(getString(R.string.label_default_dialog_title));
        dialog.setMessage(message);
        dialog.setPositiveText(getString(R.string.label_known));
        FragmentManager fm = getChildFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fm, "SimpleMessageDialog");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "SimpleMessageDialog");
        }
        return dialog;
    }

    @Override
    protected String getPageName() {
        return getString(R.string.driver_info_add_title);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it by view id.
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.goto_contact:
                // Opens the system contact picker; the chosen contact's URI comes back in
                // onActivityResult with REQUEST_PICK_CONTACT.
                intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, REQUEST_PICK_CONTACT);
                break;
            case R.id.card_help_icon:
                DriverCardHelpDialog cardHelpDialog = DriverCardHelpDialog.newInstance();
                cardHelpDialog.setMessage(getString(R.string.driver_info_add_help_message));
                // The help dialog uses the fragment's own manager, while showMessageDialog uses
                // the child manager.
                FragmentManager fm = getFragmentManager();
                if (!(cardHelpDialog instanceof DialogFragment)) {
                    cardHelpDialog.show(fm, TAG);
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) cardHelpDialog, fm, TAG);
                }
                break;
            case R.id.btn_save:
                LoginDataEntity loginDataEntity = PreferenceUtils.getLoginData(getActivity());
                // A demo account gets a toast and nothing is sent; the button stays enabled.
                if (loginDataEntity != null && loginDataEntity.isDemoAccount()) {
                    ToastManager.show(getActivity(), R.string.msg_forbidden_save_driver_info);
                    return;
                }
                // Stays disabled until one of the request callbacks enables it again, so repeated
                // taps cannot send duplicate saves.
                saveButton.setEnabled(false);
                saveDriver();
                break;
            default:
                break;
        }
    }

    private void saveDriver() {
        // Both callbacks dismiss this dialog, unless the fragment was destroyed before the
        // response came back.
        showProgressDialog(getActivity());
        // The trimmed values are captured as finals, so the callback stores the strings that were
        // sent rather than whatever the fields hold when the response arrives.
        final String driverName = nameInput.getText().toString().trim();
        final String driverPhoneNum = phoneInput.getText().toString().trim();
        final String driverRfid = cardInput.getText().toString().trim();
        DriverRequest.saveDriver(getActivity(), driverId, driverName, driverPhoneNum, driverRfid,
                new RequestHelper.ResponseCallback<SaveDriverResponse>() {

                    @Override
                    public void onSuccess(int statusCode, SaveDriverResponse response) {
                        // Returns before touching views or the activity once the fragment is
                        // destroyed; the progress dialog and the button are then left as they are.
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        saveButton.setEnabled(true);
                        if (response != null) {
                            if (response.isSuccess()) {
                                SaveDriverEntity data = response.getData();
                                if (data != null) {
                                    // With an empty driver id nothing is stored and nothing is
                                    // shown. The same holds when the database helper is null or
                                    // closed, or when no user id is saved.
                                    if (!TextUtils.isEmpty(data.getDriverId())) {
                                        OrmDBHelper dbHelper = ((BaseActivity) getActivity()).getDbHelper();
                                        String userId = PreferenceUtils.getUserId(getActivity());
                                        if (dbHelper != null && dbHelper.isOpen() && userId != null) {
                                            MyDriver driver = new MyDriver();
                                            driver.setDriverId(data.getDriverId());
                                            driver.setDriverName(driverName);
                                            driver.setPhoneNum(driverPhoneNum);
                                            // If the card is bound, the driver is stored with its
                                            // RFID and the editor closes. If not, the returned id
                                            // is kept in driverId, the driver is stored without an
                                            // RFID, and the form stays open with an explanation
                                            // dialog.
                                            if (data.isCardBind()) {
                                                driver.setRFID(driverRfid);
                                                OrmDBUtils.createOrUpdateSimpleDriver(dbHelper.getMyDriverDao(), userId, driver);
                                                showToast(getString(R.string.driver_info_add_success));
                                                if (!fromWaitArrange) {
                                                    ((DriverInfoMainActivity) getActivity()).closeEditor();
                                                } else {
                                                    ((DriverInfoMainActivity) getActivity()).closeEditorFromWaitArrange();
                                                }
                                            } else {
                                                driverId = data.getDriverId();
                                                OrmDBUtils.createOrUpdateSimpleDriver(dbHelper.getMyDriverDao(), userId, driver);
                                                showMessageDialog(getString(R.string.message_card_save_fail));
                                            }

                                        }
                                    }
                                } else {
                                    CommonUtils.showNoDataError(getActivity());
                                }
                            } else {
                                // A failed response with code 196 shows no dialog; any other code
                                // shows the server's message.
                                if (response.getCode() != 196) {
                                    showMessageDialog(response.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissProgressDialog();
                        saveButton.setEnabled(true);
                        // Failures are reported with the request's status code, and the button is
                        // enabled again so the user can retry.
                        CommonUtils.showServerError(getActivity(), statusCode);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick that returns data is handled; cancellations and other request
        // codes are ignored.
        if (requestCode == REQUEST_PICK_CONTACT && resultCode == getActivity().RESULT_OK && data != null) {
            final ContactLookupResult result = queryContactInfo(data.getData());
            final String contactName = result.getName();
            final List<ContactEntity> phones = result.getPhones();
            // Several numbers open a chooser that shows at most five, one number is used directly,
            // and no numbers leave the form unchanged. Example: a contact with seven numbers shows
            // entries 0 to 4.
            if (phones.size() > 1) {
                ChoosePhoneDialog dialog = new ChoosePhoneDialog();
                List<ContactEntity> entities = phones;
                if (phones.size() > MAX_PICK_PHONE_COUNT) {
                    // subList returns a view backed by phones, and phones is not changed
                    // afterwards.
                    entities = phones.subList(0, MAX_PICK_PHONE_COUNT);
                }
                dialog.setContacts(entities);
                dialog.setMainTitle(getResources().getString(R.string.select_phone_number));
                dialog.setSubTitle(contactName);
                // A final reference for the listener; the clicked position indexes the same list
                // that was handed to the dialog.
                final List<ContactEntity> shownPhones = entities;
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    /**
                     * Callback method to be invoked when an item in this AdapterView has
                     * been clicked.
                     *
                     * Implemeners can call getItemAtPosition(position) if they need to access the
                     * data associated with the selected item.
                     *
                     */
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        ContactEntity entity = shownPhones.get(position);
                        fillOrConfirmContact(contactName, entity);
                    }
                });
                FragmentManager fm = getFragmentManager();
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fm, "ChoosePhoneDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "ChoosePhoneDialog");
                }
            } else if (phones.size() == 1){
                ContactEntity entity = phones.get(0);
                fillOrConfirmContact(contactName, entity);
            }
        }
    }

    /**
     * Reads every phone row whose contact-id column equals the last path segment of the picked
     * URI. The display name comes from the first row; each row adds a number stripped of
     * separators and a type label. When no rows match, it falls back to the contact's display name
     * with a single empty number, so the caller's one-number path fills in the name and clears the
     * phone field. A null phone cursor yields a null name and an empty list.
     */
    private ContactLookupResult queryContactInfo(Uri data) {
        final List<ContactEntity> phones = new ArrayList<>();
        final ContactLookupResult result = new ContactLookupResult();
        final ContentResolver resolver = getActivity().getContentResolver();
        final String lookupKey = data.getLastPathSegment();
        final Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION_PHONE, SELECTION_BY_CONTACT_ID,
                new String[] { lookupKey }, null);
        if (phoneCursor != null) {
            if (phoneCursor.getCount() > 0) {
                boolean isFirst = true;
                while(phoneCursor.moveToNext()) {
                    if (isFirst) {
                        result.setName(phoneCursor.getString(COLUMN_DISPLAY_NAME));
                        isFirst = false;
                    }
                    // stripSeparators removes formatting characters such as spaces and dashes, so
                    // the phone watcher usually sees only digits and a plus sign.
                    String phoneNum = PhoneNumberUtils.stripSeparators(phoneCursor.getString(COLUMN_PHONE_NUMBER));
                    final int numType =  phoneCursor.getInt(COLUMN_PHONE_TYPE);
                    // A custom type uses the label stored with the row; other types use the
                    // platform's label for that type, with an empty string as the fallback.
                    final String type = (numType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) ?
                            phoneCursor.getString(COLUMN_PHONE_LABEL) :
                            ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), numType, "").toString();
                    ContactEntity entity = new ContactEntity();
                    entity.setPhoneNum(phoneNum);
                    entity.setType(type);
                    phones.add(entity);
                }
            } else {
                final Cursor nameCursor = resolver.query(data,
                        PROJECTION_NAME_ONLY, null, null, null);
                if (nameCursor != null) {
                    if (nameCursor.moveToFirst()) {
                        result.setName(nameCursor.getString(COLUMN_DEFAULT_INDEX));
                        ContactEntity entity = new ContactEntity();
                        entity.setPhoneNum("");
                        phones.add(entity);
                    }
                    nameCursor.close();
                }
            }

            // The phone cursor is closed after both branches; the name cursor is closed inside its
            // own branch.
            phoneCursor.close();
        }
        result.setPhones(phones);
        return result;
    }

    /**
     * In create mode the contact is copied straight into the inputs. In edit mode a dialog first
     * shows the driver's current name and number beside the picked ones, and the values are copied
     * only on the positive button. Setting the text runs the watchers, so the new values are
     * checked like typed input.
     */
    private void fillOrConfirmContact(final String contactName, final ContactEntity entity) {
        if (entity != null) {
            if (isDriverCreate) {
                nameInput.setText(contactName);
                phoneInput.setText(entity.getPhoneNum());
            } else {
                final SimpleMessageDialog confirmDialog = new SimpleMessageDialog();
                // An empty current number selects a different message text; the same four
                // arguments are passed in both cases.
                if(TextUtils.isEmpty(driver.getPhoneNum())){
                    confirmDialog.setMessage(getString(R.string.select_confirm_message_num_empty, driver.getDriverName(), driver.getPhoneNum(), contactName, entity.getPhoneNum()));
                }else{
                    confirmDialog.setMessage(getString(R.string.select_confirm_message, driver.getDriverName(), driver.getPhoneNum(), contactName, entity.getPhoneNum()));
                }
                confirmDialog.setTitle(getString(R.string.label_default_dialog_title));
                // The negative button only reports the click and leaves the form unchanged.
                confirmDialog.setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                    }
                });

                confirmDialog.setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        nameInput.setText(contactName);
                        phoneInput.setText(entity.getPhoneNum());
                    }
                });
                FragmentManager fm = getFragmentManager();
                if (!(confirmDialog instanceof DialogFragment)) {
                    confirmDialog.show(fm, "SimpleMessageDialog");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) confirmDialog, fm, "SimpleMessageDialog");
                }
            }
        }
    }

    private static final String[] PROJECTION_NAME_ONLY = new String[] {
            ContactsContract.Contacts.DISPLAY_NAME,
    };

    private static final String[] PROJECTION_PHONE = new String[] {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
    };

    /**
     * These indexes follow the column order of PROJECTION_PHONE; COLUMN_DEFAULT_INDEX indexes
     * PROJECTION_NAME_ONLY. Reordering an array needs matching changes here.
     */
    private static final int COLUMN_DISPLAY_NAME = 0;
    private static final int COLUMN_PHONE_NUMBER = 1;
    private static final int COLUMN_PHONE_TYPE= 2;
    private static final int COLUMN_PHONE_LABEL = 3;
    private static final int COLUMN_DEFAULT_INDEX = 0;
    /**
     * The placeholder is bound to the single selection argument that queryContactInfo passes.
     */
    private static final String SELECTION_BY_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?";

    /**
     * Carries what queryContactInfo found: a name that may be null and a list of phones that is
     * never null.
     */
    private static class ContactLookupResult {
        String name;
        List<ContactEntity> phones;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ContactEntity> getPhones() {
            return phones;
        }

        public void setPhones(List<ContactEntity> phones) {
            this.phones = phones;
        }

    }
}
