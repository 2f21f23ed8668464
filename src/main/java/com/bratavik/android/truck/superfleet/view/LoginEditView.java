/*
 * A compound login input row: a LinearLayout that inflates the login_edit_text layout into itself
 * and binds an icon, an EditText and a checkbox to its fields. Its public methods forward settings
 * and listeners to those children, so callers never touch them directly. Focus changes on the
 * EditText reach this view as its OnFocusChangeListener and are relayed to a FocusChangeCallback,
 * with this whole row as the reported view.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bratavik.android.truck.superfleet.R;

public class LoginEditView extends LinearLayout implements View.OnFocusChangeListener {
    private FocusChangeCallback focusCallback;

    public LoginEditView(Context context) {
        this(context, null);
    }

    /**
     * initViews runs in the constructor so the child fields are bound before any setter can be
     * called; the one-argument constructor reaches here with null attributes.
     */
    public LoginEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @InjectView(R.id.input_icon)
    ImageView mInputIcon;

    @InjectView(R.id.input_content)
    EditText mInputContent;

    @InjectView(R.id.check_account)
    CheckBox mCheckAccount;

    private void initViews() {
        // Passing this as the root attaches the inflated children to this layout and returns this
        // view, so the injection below searches within it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_edit_text, this);
        ButterKnife.inject(this, view);
    }

    public void addTextWatcher(TextWatcher watcher) {
        mInputContent.addTextChangedListener(watcher);
    }

    public void setEditTextHint(int id) {
        mInputContent.setHint(id);
    }

    public void setEditTextHint(CharSequence hint) {
        mInputContent.setHint(hint);
    }

    public void setInputIcon(int id) {
        mInputIcon.setImageResource(id);
    }

    /**
     * Text class combined with the password variation masks typed characters; it replaces any
     * input type set earlier.
     */
    public void setPasswordInputType() {
        mInputContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    
    /**
     * Returns the EditText's own Editable rather than a copy, so later typing shows through a held
     * reference.
     */
    public CharSequence getText(){
    	return mInputContent.getText();
    }

    public void setCheckVisible(int visibility) {
        mCheckAccount.setVisibility(visibility);
    }

    public void setDropEnable(boolean enable) {
        mCheckAccount.setEnabled(enable);
    }

    public void setChecked(boolean checked) {
        mCheckAccount.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckAccount.setOnCheckedChangeListener(listener);
    }

    /**
     * This view registers itself as the EditText's single focus listener, replacing any listener
     * set on it before; the callback is only reached through onFocusChange.
     */
    public void setFocusChangedListener(FocusChangeCallback callback){
        this.focusCallback = callback;
        mInputContent.setOnFocusChangeListener(this);
    }

    public void clearText(){
        mInputContent.setText("");
    }

    public void setText(String text){
        mInputContent.setText(text);
    }

    public static interface FocusChangeCallback {
        void onFocusChanged(View view, boolean hasFocus);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes this row rather than v, so the callback receives the LoginEditView instead of its
        // inner EditText.
        focusCallback.onFocusChanged(this, hasFocus);
    }

    public void setEditTextImeOptions(int imeOptions) {
        mInputContent.setImeOptions(imeOptions);
    }

    public void setEditTextOnEditorActionListener(TextView.OnEditorActionListener listener){
        mInputContent.setOnEditorActionListener(listener);
    }
}
