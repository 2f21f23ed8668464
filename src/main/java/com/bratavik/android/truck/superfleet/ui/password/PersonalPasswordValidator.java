/*
 * Configures and checks a personal password of exactly six digits. The input config sets the
 * keyboard mode to the number type and fixes the length at 6. validate rejects a field whose
 * content type is not the number type, even after its own check passes.
 */
package com.bratavik.android.truck.superfleet.ui.password;

import android.content.Context;

import com.bratavik.android.truck.superfleet.R;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.KeyboardConfig;

public class PersonalPasswordValidator extends PasswordValidator {
    
    /** 内容类型 - 数字 */
    private static final int CONTENT_TYPE_NUMBER = 1;

    /** 最大密码长度 */
    private static final int MAX_PASSWORD_LENGTH = 6;

    /** 最小密码长度 */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /** 密码格式正则表达式。要求密码为纯数字。 */
    private static final String PASSWORD_PATTERN = "^[0-9]{6}$";

    public PersonalPasswordValidator(Context context) {
        super(context);
    }

    @Override
    public KeyboardConfig buildInputConfig() {
        KeyboardConfig config = super.buildInputConfig();
        // The same constant sets the keyboard mode here and is the content type that validate
        // requires.
        config.softKbdMode = CONTENT_TYPE_NUMBER;
        config.acceptType = PASSWORD_PATTERN;
        config.minLength = MIN_PASSWORD_LENGTH;
        config.maxLength = MAX_PASSWORD_LENGTH;
        return config;
    }

    @Override
    public boolean validate(PEEditText passwordText) {
        boolean valid = super.validate(passwordText);
        // Only NO_ERROR is checked again; any other code from checkValidity passes through
        // unchanged.
        switch (errorCode) {
            case NO_ERROR:
                if (passwordText.getContentType() != CONTENT_TYPE_NUMBER) {
                    // 要求个人密码纯数字
                    valid = false;
                    errorCode = ERROR_PATTERN;
                }

                break;
        }

        return valid;
    }

    @Override
    protected String getErrorText(int code) {
        String message;
        // Pattern and length messages are the personal variants. The null message is the same one
        // the pattern validator uses, and every other code falls back to the base text.
        switch (code) {
            case ERROR_PATTERN:
                message = context.getString(R.string.msg_invalid_password_pattern_personal);
                break;
            case ERROR_LENGTH:
                message = context.getString(R.string.msg_invalid_password_length_personal);
                break;
            case ERROR_NULL:
                message = context.getString(R.string.msg_password_null);
                break;
            case NO_ERROR:
            default:
                message = super.getErrorText(code);
        }
        return message;
    }
}
