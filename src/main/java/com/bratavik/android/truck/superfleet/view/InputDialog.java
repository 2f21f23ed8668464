/*
 * A dialog fragment with one text field. newInstance stores the title, prefilled text and hint in
 * the arguments, and getContentView reads them back with an optional max length. It then prefills
 * the field, asks for the soft keyboard and installs a watcher that strips quotes and backslashes
 * and truncates to that length. setInputText and setMaxLength also write into the arguments, so
 * values set before the view exists still reach getContentView. Cancelling switches the activity's
 * soft input mode back to always hidden.
 */
package com.bratavik.android.truck.superfleet.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.bratavik.android.truck.superfleet.R;
import com.bratavik.android.truck.superfleet.utils.UiUtils;

import java.util.regex.Pattern;

public class InputDialog extends BaseDialog {

    public static final String TAG = "InputDialog";

    private static final String KEY_TITLE = "input_title";

    private static final String KEY_TEXT = "input_text";

    private static final String KEY_HINT = "input_hint";

    private static final String KEY_LENGTH = "input_length";

    private EditText contentEdit;

    /**
     * Zero means no limit, because the watcher truncates only when this is positive.
     */
    private int maxLength = 0;

    @Override
    public void onCancel(DialogInterface dialog) {
        restoreSoftInputMode();
    }

    private void restoreSoftInputMode() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    public static InputDialog newInstance(String positiveText, String title, String hint) {
        InputDialog fragment = new InputDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TEXT, positiveText);
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        // The title is kept both in the arguments and on the fragment itself.
        fragment.setTitle(title);
        return fragment;
    }

    public void hideKeyboard() {
        if (contentEdit != null) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                UiUtils.hideSoftInput(contentEdit);
            }
        }
    }

    @Override
    protected View getContentView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.input_dialog_layout, null);
        contentEdit = (EditText) root.findViewById(R.id.content_edit);

        String hint = getArguments().getString(KEY_HINT);
        contentEdit.setHint(hint);
        String text = getArguments().getString(KEY_TEXT);
        if (!TextUtils.isEmpty(text)) {
            contentEdit.setText(text);
            // Places the cursor after the prefilled text, so for "abc" the selection is at 3.
            contentEdit.setSelection(contentEdit.getText().length());
        }
        // If no length was stored, the current field value is kept, which is 0 by default.
        maxLength = getArguments().getInt(KEY_LENGTH, maxLength);
        installTextWatcher();

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        contentEdit.requestFocus();
        return root;
    }

    public void setInputText(String text) {
        getArgsOrCreate().putString(KEY_TEXT, text);
        if (contentEdit != null) {
            contentEdit.setText(text);
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        getArgsOrCreate().putInt(KEY_LENGTH, maxLength);
        // Before getContentView runs, contentEdit is null, so this only stores the length. The
        // watcher reads maxLength on each change, so a later value still applies.
        installTextWatcher();
    }

    public String getInputText() {
        // Returns null until the content view has been built.
        return contentEdit != null ? contentEdit.getText().toString() : null;
    }

    private void installTextWatcher() {
        if (contentEdit != null) {
            contentEdit.addTextChangedListener(new TextWatcher() {
                Pattern quotePattern = Pattern.compile("['\"\\\\]");
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher detaches itself before its own setText, so that edit does not
                    // re-enter onTextChanged, and re-attaches at the end.
                    contentEdit.removeTextChangedListener(this);
                    String value = s.toString();
                    // The over-length test uses the unfiltered text, and quotes are stripped
                    // before cutting. With maxLength 3, "a'bcd" becomes "abcd" and then "abc".
                    // "a'b" is not over the limit and falls to the next branch, becoming "ab".
                    if (maxLength > 0 && value.length() > maxLength) {
                        String filtered = value.replaceAll("['\"\\\\]", "");
                        filtered = filtered.substring(0, Math.min(maxLength, filtered.length()));
                        contentEdit.setText(filtered);
                        contentEdit.setSelection(filtered.length());
                    } else if (quotePattern.matcher(s).find()){
                        String filtered = value.replaceAll("['\"\\\\]", "");
                        contentEdit.setText(filtered);
                        contentEdit.setSelection(filtered.length());
                    }
                    contentEdit.addTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
