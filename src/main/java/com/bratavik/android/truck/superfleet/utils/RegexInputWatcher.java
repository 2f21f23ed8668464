package com.bratavik.android.truck.superfleet.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexInputWatcher implements TextWatcher {

    private Pattern pattern;

    private String regex;

    private EditText editText;

    public RegexInputWatcher(EditText editText, String regex) {
        this.editText = editText;
        this.regex = regex;
        this.pattern = Pattern.compile(this.regex);
    }

    /**
     * This method is called to notify you that, within <code>s</code>, the
     * <code>count</code> characters beginning at <code>start</code> are about
     * to be replaced by new text with length <code>after</code>. It is an error
     * to attempt to make changes to <code>s</code> from this callback.
     * 
     * @param s The text which will be changed.
     * @param start The position in the text which will be changed.
     * @param count The number of characters to be changed.
     * @param after The new text that is intended to displace the number of characters.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /*
         * do nothing.
         */
    }

    /**
     * This method is called to notify you that, within <code>s</code>, the
     * <code>count</code> characters beginning at <code>start</code> have just
     * replaced old text that had length <code>before</code>. It is an error to
     * attempt to make changes to <code>s</code> from this callback.
     * 
     * @param s The text which has been changed.
     * @param start The position in the text which has been changed.
     * @param before The number of characters obsoleted.
     * @param count The number of characters added.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /*
         * do nothing.
         */
    }

    /**
     * This method is called to notify you that, somewhere within
     * <code>s</code>, the text has been changed. It is legitimate to make
     * further changes to <code>s</code> from this callback, but be careful not
     * to get yourself into an infinite loop, because any changes you make will
     * cause this method to be called again recursively. (You are not told where
     * the change took place because other afterTextChanged() methods may already
     * have made other changes and invalidated the offsets. But if you need to
     * know here, and they only need to be approximately accurate, you can use
     * {@link android.text.Spanned#setSpan Spannable.setSpan()} in {@link #onTextChanged} to mark your
     * place and then look up from here where the span ended up.
     * 
     * @param s The text which has been changed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String prev = s.toString();
        String filtered = filter(prev);
        if (!prev.equals(filtered)) {
            int cursor = Math.max(0, Math.min(editText.getSelectionEnd(), prev.length()));
            int newCursor = filter(prev.substring(0, cursor)).length();
            s.replace(0, s.length(), filtered);
            editText.setSelection(Math.min(newCursor, s.length()));
        }
    }

    private String filter(String prev) throws PatternSyntaxException {
        Matcher matcher = this.pattern.matcher(prev);
        return matcher.replaceAll("");
    }

}
