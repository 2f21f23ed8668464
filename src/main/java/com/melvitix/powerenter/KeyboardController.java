/*
 * Drives one secure-keyboard field from the app side. configure copies a KeyboardConfig into the
 * PEJNILib bound to the field name and into display fields, then sets started, which every other
 * public method except close checks before acting. open launches PEKbdActivity with those display
 * settings in a Bundle and registers a receiver for its broadcasts; the receiver reports length
 * changes to the ResultCallback and unregisters itself on a close message. release unregisters any
 * receiver, calls onDestroy on the PEJNILib and clears started, after which the gated methods
 * return their not-started values.
 */
package com.melvitix.powerenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class KeyboardController {
    private  Context context;
    private String editTextName;
    private String callbackName;
    private PEJNILib jni;
    private ResultCallback listener;
    private KeyboardConfig settings;
    /**
     * Action shared with PEKbdActivity's broadcasts. The receiver filters on this action alone, so
     * it accepts messages for any PEKbdName.
     */
    private String sendAction = "com.melvitix.powerenter.action.Send_msg"; // 键盘消息广播
    /**
     * Set only by a successful configure and cleared by release. While it is false, encrypt,
     * getPlainHash and getContentDegree return null, and the int getters return -1.
     */
    private boolean started = false; // 控制器状态
    private CloseReceiver closeReceiver;
    private boolean kbdVibrator; // 是否振动
    private int textColor; // 键盘文字颜色
    private short softkbdType; // 键盘尺寸
    private boolean clearWhenOpenKbd; // 打开键盘时清空明文
    private boolean whenMaxCloseKbd; // 输入达上限自动关闭键盘
    private int maxLength; // 安全键盘输入框的长度

    /**
     * Each controller creates one PEJNILib keyed by the field name; PEKbdActivity builds its own
     * PEJNILib from the same name, which it receives in the launch Bundle.
     */
    public KeyboardController(Context context, String editTextName) {
        this.context = context;
        this.editTextName = editTextName;
        jni = new PEJNILib(editTextName);
    }

    /**
     * The receiver is unregistered first, so the PEJNILib is destroyed only after close has
     * removed it.
     */
    public void release() {
        close();
        jni.onDestroy();
        started = false;
    }

    // 参数初始化
    public boolean configure(KeyboardConfig config) {
        boolean boolValue = true;

        // A null config leaves started and every setting untouched and returns false.
        if (config == null) {
            boolValue = false;
            return boolValue;
        }

        settings = config;
        // Writes the controller's field name into the caller's config object, so the passed config
        // is changed as a side effect.
        settings.editTextName = editTextName;
        jni.setEncryptType(config.encryptType); // 加密方式
        jni.setSoftKbdType(config.softKbdType); // 键盘尺寸
        jni.setKbdRandom(config.kbdRandom); // 设置键盘是否随机
        jni.setMaxLength(config.maxLength); // 最大输入的明文字符串的长度
        jni.setMinLength(config.minLength); // 最小输出的明文字符串的长度
        jni.setSoftKbdMode(config.softKbdMode);
        jni.setAcceptType(config.acceptType); // 限制输入内容形式

        textColor = config.textColor; // 文字颜色
        kbdVibrator = config.kbdVibrator; // 振动标志
        softkbdType = config.softKbdType; // 键盘大小类型
        clearWhenOpenKbd = config.clearWhenOpenKbd; // 打开键盘时候清空明文
        whenMaxCloseKbd = config.whenMaxCloseKbd; // 输入满关闭键盘
        maxLength = config.maxLength; // 输入的最大长度

        started = true;
        return boolValue;
    }

    /**
     * Handles keyboard messages while the keyboard is open. For kbdchanged it calls
     * listener.onResult with callbackName, the field name and the current plaintext length, so
     * setListener must run before the first keystroke. For CloseInfo it unregisters itself through
     * close. Other values, such as StartInfo, fall through both tests and are ignored.
     */
    public class CloseReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String msg = extras.getString("PEKbdInfo");

            if (msg.equals("kbdchanged")) {
                listener.onResult(callbackName, editTextName, jni.getPlaintextLenght());
            }

            if (msg.equals("CloseInfo"))
                close();
        }
    }

    /**
     * The keys here must match those read in PEKbdActivity.readIntentExtras. immersiveStyle is not
     * put, so the activity reads false for it.
     */
    private Bundle buildBundle() {
        Bundle data = new Bundle();
        data.putString("saEditTextName", editTextName);
        data.putBoolean("kbdVibrator", kbdVibrator);
        data.putInt("textColor", textColor);
        data.putShort("softkbdType", softkbdType);
        data.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
        data.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
        data.putInt("maxLength", maxLength);
        return data;
    }

    /**
     * Calls close first, so a second open replaces the receiver instead of adding another. From
     * API 33 registerReceiver takes an export flag; RECEIVER_NOT_EXPORTED limits delivery to
     * broadcasts from this app.
     */
    private void registerCloseReceiver() {
        close();
        closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(sendAction);
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(closeReceiver, filter);
    }

    /**
     * Does nothing until configure has succeeded. The steps run in this order: the optional clear
     * and its kbdchanged broadcast, then the activity launch, then receiver registration.
     */
    public void open() {
        if (started) {
            // 如果需要清空明文
            if (clearWhenOpenKbd) {
                jni.clearPlaintext();
                Intent intent = new Intent();
                intent.setAction("com.melvitix.powerenter.action.Send_msg");
                intent.putExtra("PEKbdName", editTextName);
                intent.putExtra("PEKbdInfo", "kbdchanged");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }

            Intent intent = new Intent(context, PEKbdActivity.class);
            intent.putExtras(buildBundle());
            context.startActivity(intent);

            registerCloseReceiver();
        }
    }

    /**
     * The null check turns repeated calls into no-ops; unregistering the same receiver twice would
     * otherwise make the platform throw IllegalArgumentException.
     */
    public void close() {
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public void setListener(ResultCallback paramIReturnResultListener) {
        listener = paramIReturnResultListener;
    }

    /**
     * Returns null before configure; otherwise returns the ciphertext PEJNILib produces for data
     * under the encrypt type set last.
     */
    public String encrypt(String data){
        return !started ? null : jni.getCiphertext(data);
    }

    public void setEncryptType(int paramInt) {
        if (started)
            jni.setEncryptType(paramInt);
    }

    /**
     * 校验Hash
     * */
    public String getPlainHash() {
        return !started ? null : jni.getPlainHash();
    }

    /**
     * 设置公钥
     * 注：校验MD5一致性
     * */
    public String setPublicKeyChecked(String s) {
        String str = "";

        // The result is a status string: Not initial, Success or MD5's Encrypt failed.
        if (!started)
            str = "Not initial";
        else {
            // 取得秘钥串的MD5值
            String md5Value = PEJNILib.getTextMD5Hash("BOCMB" + s.substring(32));

            // 对比正确
            if (md5Value.equals(s.substring(0, 32))) {
                jni.setPublicKeyType(s.substring(32));
                str = "Success";
            }
            else {
                str = "MD5's Encrypt failed";
            }
        }

        return str;
    }

    public void setSm2PublicKey(String sm2PublicKey){
        if (started) {
            jni.setsm2PublicKey(sm2PublicKey);
        }
    }

    public void setEncryptFactor(String s) {
        if (started) {
            jni.setEncryptFactor(s);
        }
    }

    public int checkPlaintextValidity() {
        // -1 means not configured; any other value comes straight from
        // PEJNILib.plaintextValidityCheck.
        return !started ? -1 : jni.plaintextValidityCheck();
    }

    public String getContentDegree() {
        return !started ? null : jni.getContentDegree();
    }

    public int getPlaintextLength() {
        return !started ? -1 : jni.getPlaintextLenght();
    }

    public String setPublicKeyVerified(String s) {
        String str = "";

        // Same steps and return strings as setPublicKeyChecked.
        if (!started)
            str = "Not initial";
        else {
            // 取得秘钥串的MD5值
            String md5Value = PEJNILib.getTextMD5Hash("BOCMB" + s.substring(32));

            // 对比正确
            if (md5Value.equals(s.substring(0, 32))) {
                jni.setPublicKeyType(s.substring(32));
                str="Success";
            }
            else {
                str = "MD5's Encrypt failed";
            }
        }

        return str;
    }

    public void clearPlaintext() {
        if (started) {
            // After clearing, a kbdchanged broadcast goes out so that a registered CloseReceiver
            // reports the new length to the listener.
            jni.clearPlaintext();
            Intent localIntent = new Intent();
            localIntent.setAction("com.melvitix.powerenter.action.Send_msg");
            localIntent.putExtra("PEKbdName", editTextName);
            localIntent.putExtra("PEKbdInfo", "kbdchanged");
            localIntent.setPackage(context.getPackageName());
            context.sendBroadcast(localIntent);
        }
    }

    /**
     * 获取表单内容类型
     * */
    public int getContentType() {
        return !started ? -1 : jni.getContentType();
    }
}
