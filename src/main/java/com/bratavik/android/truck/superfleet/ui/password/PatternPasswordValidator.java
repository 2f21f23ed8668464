/*
 * Restricts the base validator to passwords of 6 to 16 letters and digits. The input config
 * carries the pattern and length bounds. validate also requires content type 3 once the field's
 * own check passes, and error texts are chosen per code.
 */
package com.bratavik.android.truck.superfleet.ui.password;

import android.content.Context;

import com.bratavik.android.truck.superfleet.R;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.KeyboardConfig;

/**
 * 密码验证器
 * 
 */
public class PatternPasswordValidator extends PasswordValidator {
    /** 内容类型 - 密码 */
    private static final int CONTENT_TYPE_PASSWORD = 3;

    /** 最大密码长度 */
    private static final int MAX_PASSWORD_LENGTH = 16;

    /** 最小密码长度 */
    private static final int MIN_PASSWORD_LENGTH = 6;

    /** 密码格式正则表达式 */
    private static final String PASSWORD_PATTERN = "^[A-Za-z0-9]{6,16}$";


    /**
     * 构造一个秘钥验证器。
     * 
     * @param context Android应用上下文
     */
    public PatternPasswordValidator(Context context) {
        super(context);
    }

    /**
     * 构造默认的秘钥输入主配置。
     * 
     * @return 输入配置对象
     * @see PasswordValidator#buildInputConfig()
     */
    @Override
    public KeyboardConfig buildInputConfig() {
        // Same as the base config, plus this class's pattern and a length range of 6 to 16. Unlike
        // the personal validator, softKbdMode is left as the base sets it.
        KeyboardConfig config = super.buildInputConfig();
        config.acceptType = PASSWORD_PATTERN;
        config.minLength = MIN_PASSWORD_LENGTH;
        config.maxLength = MAX_PASSWORD_LENGTH;
        return config;
    }

    /**
     * 验证密码。
     * 
     * @see PasswordValidator#validate(PEEditText)
     */
    @Override
    public boolean validate(PEEditText passwordText) {
        // Only a passing base check is checked again; ERROR_NULL, ERROR_LENGTH or any other code
        // from checkValidity is returned unchanged. For example, a field whose check returns 0 but
        // whose content type is 1 ends with errorCode ERROR_PATTERN and a result of false.
        boolean valid = super.validate(passwordText);
        switch (errorCode) {
            case NO_ERROR:
                if (passwordText.getContentType() != CONTENT_TYPE_PASSWORD) {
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
        // Null, length and pattern codes get their own messages; NO_ERROR and any unknown code
        // fall back to the base generic text.
        switch (code) {
            case ERROR_PATTERN:
                message = context.getString(R.string.msg_invalid_password_pattern);
                break;
            case ERROR_LENGTH:
                message = context.getString(R.string.msg_invalid_password_length);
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
