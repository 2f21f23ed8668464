/*
 * Text field that takes over the paste menu action, keeping only the clipboard's digits and
 * cutting them to fit the length limit. The limit is read by reflection from the field's
 * LengthFilter. The digits replace the selection, or the whole text when the field is unfocused,
 * and the caret is placed after them. Other menu actions go to EditText unchanged.
 */
package com.bratavik.android.truck.superfleet.quickpay.ui.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class NumberTypeEditText extends EditText {

    private static final String lengthFilterClassName = "android.text.InputFilter$LengthFilter";

    private static final String nonDigitPattern = "[^0-9]";

    public NumberTypeEditText(Context context) {
        super(context);
    }

    public NumberTypeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberTypeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {

        boolean consumed = false;
        if (id == android.R.id.paste) {
            consumed = true;
            final CharSequence currentText = this.getText();
            // These defaults cover the unfocused case: start 0 and end at the text's length, so
            // the paste replaces the entire text.
            int start = 0;
            int end = currentText.length();
            int selStart = 0;
            int selEnd = 0;
            final int currentLength = currentText.length();
            int max = this.getMaxLength();
            if (this.isFocused()) {
                selStart = this.getSelectionStart();
                selEnd = this.getSelectionEnd();
                start = Math.max(0, Math.min(selStart, selEnd));
                end = Math.max(0, Math.max(selStart, selEnd));
            }
            final ClipboardManager clipBoard = (ClipboardManager) this.getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clipData = clipBoard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                // Saved before the replace so the caret can be placed relative to where the paste
                // began.
                int currentPosition = start;
                CharSequence text = clipData.getItemAt(0).getText();
                if (text != null) {
                    text = stripNonDigits(text);
                    // The room left is max minus the current length plus what the selection frees.
                    // Example: max 11, text "12345" with the caret at the end, clipboard
                    // "a1b2c3d4e5f6g7" becomes "1234567"; the room is 11-5+0=6, so "123456" is
                    // inserted and the caret lands at 11.
                    if (text.length() > (max - currentLength + (end - start))) {
                        if ((end - start) > 0) {
                            text = text.subSequence(0, max - currentLength + (end - start));
                        } else {
                            text = text.subSequence(0, max - currentLength);
                        }
                    }
                    // These casts rely on getText returning an Editable, which EditText does.
                    Selection.setSelection((Spannable) currentText, end);
                    ((Editable) currentText).replace(start, end, text);

                }
                this.setText(currentText);
                final int pasteLength = text == null ? 0 : text.length();
                // The caret goes after the pasted digits. If the resulting length exceeds max, it is
                // pulled back by the overflow unless the whole text was selected.
                if (currentLength - (end - start) + pasteLength <= max) {
                    this.setSelection(currentPosition + pasteLength);
                } else {
                    this.setSelection(currentPosition
                            + pasteLength
                            - ((selEnd - selStart) != currentLength ? (currentLength + pasteLength - max) : 0));

                }
            }

        } else {
            consumed = super.onTextContextMenuItem(id);
        }

        return consumed;
    }

    /**
     * Returns the mMax field of the last LengthFilter among the filters, or 0 when none is set or
     * reflection throws. The class is matched by its exact name, so subclasses of LengthFilter are
     * not picked up.
     */
    public int getMaxLength() {
        int max = 0;
        try {
            InputFilter[] inputFilters = this.getFilters();
            for (InputFilter filter : inputFilters) {
                Class<?> inputFilterClass = filter.getClass();
                if (inputFilterClass.getName().equals(lengthFilterClassName)) {
                    Field[] fields = inputFilterClass.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            max = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return max;
    }

    private CharSequence stripNonDigits(CharSequence charSequence) {
        if (!TextUtils.isEmpty(charSequence)) {
            // Removes every character outside 0-9; null or empty input gives an empty string.
            Pattern pattern = Pattern.compile(nonDigitPattern);
            return pattern.matcher(charSequence).replaceAll("");
        }
        return "";
    }
}
