/*
 * Validates a password field through the PEEditText's own checkValidity and keeps the resulting
 * code, so getErrorMessage describes the latest validate call. Subclasses add length and pattern
 * limits to the input config, a content-type check and messages for each code.
 */
package com.bratavik.android.truck.superfleet.ui.password;

import android.content.Context;

import com.bratavik.android.truck.superfleet.R;
import com.melvitix.powerenter.PEEditText;
import com.melvitix.powerenter.KeyboardConfig;

/**
 * 秘钥密码验证器
 */
public class PasswordValidator {
    protected static final int NO_ERROR = 0;
    
    protected static final int ERROR_NULL = -1;
    
    protected static final int ERROR_LENGTH = -2;
    
    protected static final int ERROR_PATTERN = -3;

    protected int errorCode;
    
    protected Context context;

    public PasswordValidator(Context context) {

        this.context = context;
    }

    /**
     * 构造默认的秘钥输入主配置。
     * @return 输入配置对象
     */
    public KeyboardConfig buildInputConfig() {

        final KeyboardConfig mConfig = new KeyboardConfig();

        mConfig.kbdRandom = false;
        mConfig.encryptType = 4;
        return mConfig;
    }

    /**
     * 验证密码。
     * 
     * @param passwordText 需要验证密码的PEEditText
     * @return 是否合法。合法返回true,否则false
     */
    public boolean validate(PEEditText passwordText) {
        // The code is kept in errorCode for getErrorMessage. Before any validate call it is 0,
        // which equals NO_ERROR.
        errorCode = passwordText.checkValidity();
        return errorCode == NO_ERROR;
    }

    /**
     * 获取错误对应的提示信息
     * @return 错误提示
     */
    public String getErrorMessage() {
        return getErrorText(errorCode);
    }


    protected String getErrorText(int code) {
        
        // The base text ignores the code and returns the same generic invalid-password message for
        // every value.
        String errorText = context.getString(R.string.msg_invalid_password);
        
        return errorText;
        
    }

}
