package com.melvitix.powerenter;

import android.graphics.Color;

/**
 * The settings of one secure keyboard, read by PEEditText and KeyboardController and written by
 * KeyboardBridge and the app's password validators.
 */
public class KeyboardConfig {
    /** The keyboard name; the native side keeps one plaintext per name. */
    public String editTextName = "PEEditText";
    /** The colour of the masking characters. */
    public int textColor = Color.BLACK;
    /** The keyboard size. */
    public short softKbdType = 0;
    /** The regular expression the plaintext must match. */
    public String acceptType = ".*";
    /** The longest plaintext. */
    public int maxLength = 20;
    /** The shortest plaintext. */
    public int minLength = 0;
    /** The encryption type of the ciphertext. */
    public int encryptType = 0;
    /** Whether a key press vibrates. */
    public boolean kbdVibrator = true;
    /** Whether opening the keyboard clears the plaintext. */
    public boolean clearWhenOpenKbd = false;
    /** Whether the keys are shuffled. */
    public boolean kbdRandom = true;
    /** Whether the keyboard closes itself when the plaintext reaches maxLength. */
    public boolean whenMaxCloseKbd = false;
    /** Whether a touch opens the keyboard after a short delay. */
    public boolean openOnTouch = false;
    /** Whether the keyboard window uses a translucent status bar. */
    public boolean immersiveStyle = false;
    /** The keyboard layout mode (1 = digits). */
    public short softKbdMode = 0;
}
