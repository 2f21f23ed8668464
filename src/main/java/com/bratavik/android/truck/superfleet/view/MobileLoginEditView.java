/*
 * A login input row made of an icon, an EditText and a check box, inflated from
 * mobil_login_edit_text and bound with ButterKnife. Nearly every public method forwards straight
 * to the text field or the check box, so callers set hint, filters, input type, IME options and
 * listeners through this view. Focus changes of the text field go through this view's
 * onFocusChange to a LoginEditView.FocusChangeCallback, which receives this whole row rather than
 * the inner EditText.
 */
package com.bratavik.android.truck.superfleet.view;

import android.content.Context;
import android.text.InputFilter;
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

public class MobileLoginEditView extends LinearLayout implements View.OnFocusChangeListener {

    @InjectView(R.id.input_icon)
    ImageView mInputIcon;

    @InjectView(R.id.input_content)
    EditText mInputContent;

    @InjectView(R.id.check_account)
    CheckBox mCheckAccount;

    /**
     * Called by onFocusChange; set only through setFocusChangedListener.
     */
    private LoginEditView.FocusChangeCallback focusListener;

    public MobileLoginEditView(Context context) {
        this(context, null);
    }

    public MobileLoginEditView(Context context, AttributeSet attrs) {
        // Both constructors end in initView, so the fields are bound as soon as the view exists.
        super(context, attrs);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.mobil_login_edit_text, this);
        ButterKnife.inject(this, v);
    }

    /**
     * 添加监听
     */
    public void addTextWatcher(TextWatcher watcher) {
        mInputContent.addTextChangedListener(watcher);
    }

    /**
     * 设置hint
     */
    public void setEditTextHint(int resId) {
        mInputContent.setHint(resId);
    }

    /**
     * 设置过滤器
     */
    public void setFilters(InputFilter[] filters) {
        // Replaces any filters already on the field rather than adding to them.
        mInputContent.setFilters(filters);
    }

    public void setInputType(int type) {
        mInputContent.setInputType(type);
    }

    public void setEditTextHint(CharSequence hint) {
        mInputContent.setHint(hint);
    }

    /**
     * 设置头部的icon
     */
    public void setInputIcon(int resId) {
        mInputIcon.setImageResource(resId);
    }

    /**
     * 获取用户输入内容
     * 
     * @return 输入内容
     */
    public CharSequence getText() {
        // Returns the field's live Editable, so later typing changes what the caller holds.
        return mInputContent.getText();
    }

    /**
     * 设置是否可见
     */
    public void setCheckVisible(int visible) {
        mCheckAccount.setVisibility(visible);
    }

    /**
     * 设置下拉列表是否可用
     */
    public void setDropEnable(boolean enable) {
        mCheckAccount.setEnabled(enable);
    }

    /**
     * 设置是否选中
     */
    public void setChecked(boolean checked) {
        mCheckAccount.setChecked(checked);
    }

    /**
     * 设置check对应的事件
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckAccount.setOnCheckedChangeListener(listener);
    }

    /**
     * 设置文本输入框焦点改变监听
     */
    public void setFocusChangedListener(LoginEditView.FocusChangeCallback listener) {
        // The callback must be non-null, because onFocusChange calls it without a check once this
        // view is registered as the field's focus listener.
        focusListener = listener;
        mInputContent.setOnFocusChangeListener(this);
    }

    /**
     * 清除用户输入内容
     */
    public void clearText() {
        // Setting the text to an empty string notifies TextWatchers added through addTextWatcher,
        // just as typing would.
        mInputContent.setText("");
    }

    public void setText(String text) {
        mInputContent.setText(text);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Passes this row, not the inner EditText v, so the callback can tell which login row
        // changed focus.
        focusListener.onFocusChanged(this, hasFocus);
    }

    public void setEditTextImeOptions(int options) {
        mInputContent.setImeOptions(options);
    }

    /**
     * 设置输入框编辑监听
     */
    public void setEditTextOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mInputContent.setOnEditorActionListener(listener);
    }
}
