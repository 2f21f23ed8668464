/*
 * An EditText that never uses the system soft keyboard: touching it starts PEKbdActivity, while
 * the entered plaintext lives in native state behind a PEJNILib handle and the field shows only
 * one asterisk per plaintext character. One of initWithConfig or initWithActivity must run first;
 * they copy a KeyboardConfig into the native settings and into fields, then register
 * KbdInfoReceiver for actionName, and until then the public methods do nothing or return null or
 * -11. The keyboard reports back by broadcast, where the receiver redraws the asterisks, tracks
 * kbdStation and, with an activity, scrolls the content view so the field sits above the keyboard.
 * release unregisters the receiver and destroys the native handle.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PEEditText extends EditText {

    /**
     * Owns the native handle; it is created anew on each init and destroyed in release.
     */
    private PEJNILib jniLib;
    private String editTextName;
    private int textColor;
    private short softKbdType;
    private boolean kbdVibrator;
    private boolean clearWhenOpenKbd;
    private boolean whenMaxCloseKbd;
    private int maxLength;
    private boolean immersiveStyle;
    private boolean openOnTouch;
    private KeyboardConfig config;
    /**
     * Broadcasts with this action reach the receiver, which only acts on those whose PEKbdName
     * extra equals editTextName.
     */
    private String actionName = "com.melvitix.powerenter.action.Send_msg";
    private KbdInfoReceiver receiver;
    /**
     * Gate for almost every method: set at the end of an init, cleared by release.
     */
    private boolean initialized;
    public Context context;

    /**
     * Set to 1 when a StartInfo broadcast arrives and back to 0 on CloseInfo; starts at 0.
     */
    private int kbdStation = 0;

    private float scaleFactor;
    private Activity activity;
    private View contentView;
    /**
     * Only true after initWithActivity, so broadcast-driven scrolling and touch replay happen only
     * when an activity and content view exist.
     */
    private boolean hasActivity = false;
    /**
     * Minimum gap, in pixels, that should remain between the field's bottom edge and the screen
     * bottom while the keyboard is open.
     */
    private int keyboardTopLimit;
    private int keyboardOffset;

    // 指示软键盘是否可以控制 View 自动偏移.默认是 ture
    public boolean scrollEnabled = true;

    public PEEditText(Context context) {
        super(context);
        initialized = false;
        this.context = context;
    }

    public PEEditText(Context context, AttributeSet attis) {
        super(context, attis);
        initialized = false;
        this.context = context;
    }

    public PEEditText(Context context, AttributeSet attis, int defStyle) {
        super(context, attis, defStyle);
        initialized = false;
        this.context = context;
    }

    /**
     * A second call is ignored while initialized; release must run before new settings can be
     * applied.
     */
    public void initWithConfig(KeyboardConfig cfg) {
        if (!this.initialized) {
            config = cfg;
            jniLib = new PEJNILib(config.editTextName);
            setSingleLine(true);
            setTextColor(config.textColor);
            jniLib.setEncryptType(config.encryptType);
            jniLib.setSoftKbdType(config.softKbdType);
            jniLib.setKbdRandom(config.kbdRandom);
            jniLib.setMaxLength(config.maxLength);
            jniLib.setMinLength(config.minLength);
            jniLib.setSoftKbdMode(config.softKbdMode);
            jniLib.setAcceptType(config.acceptType);
            this.openOnTouch = config.openOnTouch;
            this.editTextName = config.editTextName;
            this.textColor = config.textColor;
            this.kbdVibrator = config.kbdVibrator;
            this.softKbdType = config.softKbdType;
            this.clearWhenOpenKbd = config.clearWhenOpenKbd;
            this.whenMaxCloseKbd = config.whenMaxCloseKbd;
            this.maxLength = config.maxLength;
            this.immersiveStyle = config.immersiveStyle;
            this.initialized = true;
            // Runs after the native handle exists, so the asterisk count comes from the newly
            // created state.
            resetText();
            receiver = new KbdInfoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // sent from inside this app reach it.
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Does the same setup as initWithConfig and additionally stores the activity and works out the
     * scroll geometry used by KbdInfoReceiver.
     */
    public void initWithActivity(KeyboardConfig cfg, Activity a) {
        if (!this.initialized) {
            config = cfg;
            jniLib = new PEJNILib(config.editTextName);
            setSingleLine(true);
            setTextColor(config.textColor);
            jniLib.setEncryptType(config.encryptType);
            jniLib.setSoftKbdType(config.softKbdType);
            jniLib.setKbdRandom(config.kbdRandom);
            jniLib.setMaxLength(config.maxLength);
            jniLib.setMinLength(config.minLength);
            jniLib.setSoftKbdMode(config.softKbdMode);
            jniLib.setAcceptType(config.acceptType);
            this.openOnTouch = config.openOnTouch;
            this.editTextName = config.editTextName;
            this.textColor = config.textColor;
            this.kbdVibrator = config.kbdVibrator;
            this.softKbdType = config.softKbdType;
            this.clearWhenOpenKbd = config.clearWhenOpenKbd;
            this.whenMaxCloseKbd = config.whenMaxCloseKbd;
            this.maxLength = config.maxLength;
            this.immersiveStyle = config.immersiveStyle;
            this.initialized = true;
            resetText();
            receiver = new KbdInfoReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName);
            if (Build.VERSION.SDK_INT >= 33)
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                context.registerReceiver(receiver, filter);

            activity = a;
            // The activity's content root; scrolling it shifts the whole layout, not just this
            // field.
            contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            hasActivity = true;
            WindowManager manger = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Width divided by (height minus status bar), times 0.68, clamped to 0.35..0.475: a
            // 1080x2340 screen with an 80 px bar gives 1080/2260*0.68 = 0.325, raised to 0.35.
            scaleFactor =  (float) manger.getDefaultDisplay().getWidth() / (float)(manger.getDefaultDisplay().getHeight() - getStatusBarHeight()) * 0.68f;
            if (scaleFactor > 0.475f)
                scaleFactor = 0.475f;
            if (scaleFactor < 0.35f)
                scaleFactor = 0.35f;
            // Portrait uses 0.375 of the screen height (2340 px gives 877), landscape 0.5625; a
            // square screen matches neither branch and leaves the limit at 0.
            if (activity.getResources().getDisplayMetrics().heightPixels > activity.getResources().getDisplayMetrics().widthPixels){
                keyboardTopLimit = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.375);}
            else if (activity.getResources().getDisplayMetrics().heightPixels < activity.getResources().getDisplayMetrics().widthPixels){
                keyboardTopLimit = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.5625);}

        }
    }

    /**
     * Undoes an init against the same context it registered on; after this, getters return null or
     * -11 again and a new init is accepted.
     */
    public void release() {
        if (this.initialized) {
            context.unregisterReceiver(receiver);
            jniLib.onDestroy();
            this.initialized = false;
            hasActivity = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The system keyboard is hidden on focus so only the custom keyboard can feed text, while
        // the cursor still shows which field is active.
        if (focused) {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
            setCursorVisible(true);
        } else {
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            setCursorVisible(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before initialization touches are swallowed without effect, because the method returns
        // true either way.
        if (this.initialized) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // With openOnTouch the launch is posted 100 ms later on a Handler of the
                    // current thread; otherwise the same steps run immediately.
                    if (openOnTouch) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (clearWhenOpenKbd)
                                    jniLib.clearPlaintext();
                                // Called after the optional clear so the field shows zero
                                // asterisks when the plaintext was just wiped.
                                resetText();
                                Intent intent = new Intent(context, PEKbdActivity.class);
                                intent.putExtras(buildExtras());
                                context.startActivity(intent);
                            }
                        }, 100);
                    } else {
                        if (clearWhenOpenKbd)
                            jniLib.clearPlaintext();
                        resetText();
                        Intent intent = new Intent(context, PEKbdActivity.class);
                        intent.putExtras(buildExtras());
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }

            // The base class handles focus and cursor placement; the cursor is then forced to the
            // end and the system keyboard hidden again, because EditText's own touch handling can
            // bring it up.
            super.onTouchEvent(event);
            setSelection(length());
            ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
        return true;
    }

    /**
     * Same launch steps as a touch, for callers that open the keyboard from code; no effect before
     * initialization.
     */
    public void openKeyboard() {

        if (this.initialized) {
            if (clearWhenOpenKbd)
                jniLib.clearPlaintext();
            resetText();
            Intent intent = new Intent(context, PEKbdActivity.class);
            intent.putExtras(buildExtras());
            context.startActivity(intent);
        }
    }

    /**
     * The keys are the contract with PEKbdActivity's intent extras; called before an init it
     * carries null and zero defaults.
     */
    public Bundle buildExtras() {
        Bundle extras = new Bundle();
        extras.putString("saEditTextName", editTextName);
        extras.putBoolean("kbdVibrator", kbdVibrator);
        extras.putInt("textColor", textColor);
        extras.putShort("softkbdType", softKbdType);
        extras.putBoolean("clearWhenOpenKbd", clearWhenOpenKbd);
        extras.putBoolean("whenMaxCloseKbd", whenMaxCloseKbd);
        extras.putInt("maxLength", maxLength);
        extras.putBoolean("immersiveStyle", immersiveStyle);
        return extras;
    }

    /**
     * Mirrors the native length as asterisks, e.g. a 6-character plaintext shows "******"; the
     * plaintext itself is never placed in the view.
     */
    private void resetText() {
        setText("");
        for (int i = 0; i < jniLib.getPlaintextLenght(); i++) {
            append("*", 0, 1);
        }
    }

    /**
     * Null before initialization, like encrypt and getContentDegree.
     */
    public String getHash() {
        return this.initialized ? jniLib.getPlainHash() : null;
    }

    public void updateEncryptType(KeyboardConfig cfg) {
        if (this.initialized)
            jniLib.setEncryptType(cfg.encryptType);
    }

    public String encrypt(String plainText) {
        return this.initialized ? jniLib.getCiphertext(plainText) : null;
    }

    public void setPublicKey(String publicKeyName) {
        if (this.initialized)
            jniLib.setPublicKeyType(publicKeyName);
    }

    public void setPEEncryptFactor(String encryptFactor) {
        if (this.initialized)
            jniLib.setEncryptFactor(encryptFactor);
    }

    /**
     * -11 when not initialized; getkbdStation, getLength and getContentType return the same value
     * in that case.
     */
    public int checkValidity() {
        return this.initialized ? jniLib.plaintextValidityCheck() : -11;
    }

    public int getkbdStation() {
        return this.initialized ? kbdStation : -11;
    }

    /**
     * Wipes both the displayed asterisks and the native plaintext, keeping the two in step.
     */
    public void clearText() {
        if (this.initialized) {
            setText("");
            jniLib.clearPlaintext();
        }
    }

    public int getLength() {
        return this.initialized ? jniLib.getPlaintextLenght() : -11;
    }

    public int getContentType() {
        return this.initialized ? jniLib.getContentType() : -11;
    }

    public String getContentDegree() {
        return this.initialized ? jniLib.getContentDegree() : null;
    }

    public void setEncryptPublicKey(String publickey) {
        if (this.initialized)
            jniLib.setsm2PublicKey(publickey);
    }

    public String getPEKbdVersion(){
        String Version = "PEKbdVersion:2.0.0 2016-10-10";
        return Version;
    }

    /**
     * Handles the keyboard's broadcasts: "kbdchanged" redraws the asterisks, "StartInfo" marks the
     * keyboard open and may scroll, and "CloseInfo" marks it closed and restores the scroll.
     */
    private class KbdInfoReceiver extends BroadcastReceiver {

        @SuppressLint("Recycle")
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Broadcasts without extras or meant for another field name are ignored, so several
            // fields can share the same action.
            if (bundle != null && bundle.getString("PEKbdName") != null && bundle.getString("PEKbdName").equals(editTextName)) {
                String msg = bundle.getString("PEKbdInfo");
                if ("kbdchanged".equals(msg))
                    resetText();
                if ("StartInfo".equals(msg)) {
                    kbdStation = 1;
                    if (hasActivity && scrollEnabled) {
                        // Resetting the scroll first makes the location below relative to the
                        // unscrolled layout; otherwise an earlier offset would be counted again.
                        contentView.scrollTo(0, 0);
                        int location[] = new int[2];
                        getLocationOnScreen(location);
                        // Gap below the field: screen height minus field top minus field height,
                        // e.g. 2340 - 1800 - 120 = 420; with a limit of 877 the content scrolls up
                        // by 457.
                        keyboardOffset = activity.getResources().getDisplayMetrics().heightPixels - location[1] - getHeight();
                        if (keyboardOffset < keyboardTopLimit)
                            contentView.scrollTo(0, keyboardTopLimit - keyboardOffset);
                    }
                }
                if ("CloseInfo".equals(msg)) {
                    kbdStation = 0;
                    if (hasActivity) {
                        // When the keyboard reports it was closed by a touch, that touch is
                        // replayed into the activity as a down and an up at X and Y, with Y
                        // shifted down by the status bar height.
                        if (bundle.getBoolean("PEKbdTouch")) {
                            activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, bundle.getFloat("X"), bundle.getFloat("Y") + getStatusBarHeight(), 0));
                            activity.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bundle.getFloat("X"), bundle.getFloat("Y") + getStatusBarHeight(), 0));
                            if (scrollEnabled) {
                                contentView.scrollTo(0, 0);
                            }
                        }
                        else {
                            if (scrollEnabled) {
                                contentView.scrollTo(0, 0);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; if the lookup throws, 0 is returned and
     * callers simply get no correction.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

}
