/*
 * Keeps each keyboard's state in a static list indexed by handle, with a name-to-handle map, so
 * createNativeKbdHandle must run before other calls; any handle outside the list gets a fresh
 * Keyboard that is thrown away, so its setters have no lasting effect. A touch is tracked from
 * DOWN to UP, and a key counts only when it is released on the key it was pressed on; keys stop
 * being added at maxLength. Surface size comes from setNativeSurfaceChanged or
 * setNativeKbdhoveType, whichever ran last, or otherwise from the system display metrics. The
 * Robolectric resetter empties both collections, so handles start again from zero.
 */
package com.melvitix.powerenter;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for libcsiipowerenter.so, the native half of the secure keyboard: the native methods
 * of {@link PEJNILib}. Registered for every Robolectric run in src/test/resources/robolectric.properties.
 * <p>
 * No library is loaded. One plaintext and one configuration are kept per keyboard name, so every
 * PEJNILib made for the same name (the field, the keyboard activity, a controller) gets the same
 * handle. The keyboard is a plain grid on the lower {@link #KEYBOARD_SHARE} of the surface, with no
 * shuffling:
 * <pre>
 *   1   2   3
 *   4   5   6
 *   7   8   9
 *  DEL  0  DONE
 * </pre>
 * Touch codes are those PEKbdActivity acts on: -1 key pressed (DOWN), -3 moving, -2 DONE released,
 * -4 touch outside the keyboard, -7 ignored; releasing a digit or DEL returns the new plaintext
 * length. The ciphertext is computed from the plaintext, the public key, the encrypt factor and the
 * message (XOR with a SHA-256 key stream, hex), not by the real library's algorithm.
 */
@Implements(value = PEJNILib.class, isInAndroidSdk = false)
public class ShadowPEJNILib {

    /** The part of the surface height, from the bottom, that the keys take. */
    public static final float KEYBOARD_SHARE = 0.4f;

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "DEL", "0", "DONE"};

    private static final Map<String, Integer> sHandles = new HashMap<String, Integer>();
    private static final List<Keyboard> sKeyboards = new ArrayList<Keyboard>();

    /** One keyboard's state, shared by every handle made for its name. */
    private static final class Keyboard {
        final StringBuilder plaintext = new StringBuilder();
        int maxLength = 20;
        int minLength = 0;
        boolean random;
        short softKbdType;
        short softKbdMode;
        String acceptType;
        int encryptType;
        String publicKey = "";
        String encryptFactor = "";
        String sm2PublicKey = "";
        int hoveType;
        float width;
        float height;
        String pressedKey;
    }

    @Resetter
    public static void reset() {
        synchronized (sKeyboards) {
            sHandles.clear();
            sKeyboards.clear();
        }
    }

    @Implementation
    protected static void __staticInitializer__() {
        // System.loadLibrary("csiipowerenter") is skipped.
    }

    private static Keyboard kbd(int handle) {
        synchronized (sKeyboards) {
            return handle >= 0 && handle < sKeyboards.size() ? sKeyboards.get(handle) : new Keyboard();
        }
    }

    @Implementation
    protected int createNativeKbdHandle(String editTextName) {
        String name = String.valueOf(editTextName);
        synchronized (sKeyboards) {
            Integer handle = sHandles.get(name);
            if (handle == null) {
                handle = sKeyboards.size();
                sKeyboards.add(new Keyboard());
                sHandles.put(name, handle);
            }
            return handle;
        }
    }

    @Implementation
    protected void onNativeDestroy(int h) {
        // The plaintext is wiped; the handle stays bound to its name.
        Keyboard k = kbd(h);
        synchronized (k) {
            k.plaintext.setLength(0);
        }
    }

    @Implementation
    protected void setNativeSurfaceCreated(int h) {
    }

    @Implementation
    protected void setNativeSurfaceChanged(int h, int w, int height) {
        Keyboard k = kbd(h);
        k.width = w;
        k.height = height;
    }

    @Implementation
    protected void setNativeDrawFrame(int h) {
    }

    @Implementation
    protected void setNativeKbdhoveType(int h, int type, float x, float y) {
        Keyboard k = kbd(h);
        k.hoveType = type;
        k.width = x;
        k.height = y;
    }

    @Implementation
    protected void setNativeMaxlength(int h, int maxLength) {
        kbd(h).maxLength = maxLength;
    }

    @Implementation
    protected void setNativeMinlength(int h, int minLength) {
        kbd(h).minLength = minLength;
    }

    @Implementation
    protected void setNativeKbdRandom(int h, boolean kbdRandom) {
        kbd(h).random = kbdRandom;
    }

    @Implementation
    protected void setNativeSoftKbdType(int h, short softKbdType) {
        kbd(h).softKbdType = softKbdType;
    }

    @Implementation
    protected void setNativeSoftKbdMode(int h, short softKbdMode) {
        kbd(h).softKbdMode = softKbdMode;
    }

    @Implementation
    protected void setNativeAcceptType(int h, String acceptType) {
        kbd(h).acceptType = acceptType;
    }

    @Implementation
    protected void setNativeEncryptType(int h, int encryptType) {
        kbd(h).encryptType = encryptType;
    }

    @Implementation
    protected void setNativePublicKeyType(int h, String publicKeyName) {
        kbd(h).publicKey = publicKeyName == null ? "" : publicKeyName;
    }

    @Implementation
    protected void setNativeEncryptFactor(int h, String encryptFactor) {
        kbd(h).encryptFactor = encryptFactor == null ? "" : encryptFactor;
    }

    @Implementation
    protected void setNativeSm2PublicKey(int h, String sm2PublicKey) {
        kbd(h).sm2PublicKey = sm2PublicKey == null ? "" : sm2PublicKey;
    }

    @Implementation
    protected String getNativeLastErrorInfor(int h) {
        return "";
    }

    @Implementation
    protected void clearNativePlaintext(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            k.plaintext.setLength(0);
        }
    }

    @Implementation
    protected int getNativePlaintextLenght(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            return k.plaintext.length();
        }
    }

    @Implementation
    protected int touchNativeEvent(int h, int action, float x, float y) {
        Keyboard k = kbd(h);
        synchronized (k) {
            String key = keyAt(k, x, y);
            if (action == MotionEvent.ACTION_DOWN) {
                k.pressedKey = key;
                return key == null ? -4 : -1;
            } else if (action == MotionEvent.ACTION_MOVE) {
                return k.pressedKey == null ? -7 : -3;
            } else if (action == MotionEvent.ACTION_UP) {
                String pressed = k.pressedKey;
                k.pressedKey = null;
                if (pressed == null || !pressed.equals(key)) {
                    return -7;
                } else if ("DONE".equals(key)) {
                    return -2;
                } else if ("DEL".equals(key)) {
                    if (k.plaintext.length() > 0) {
                        k.plaintext.setLength(k.plaintext.length() - 1);
                    }
                } else if (k.plaintext.length() < k.maxLength) {
                    k.plaintext.append(key);
                }
                return k.plaintext.length();
            }
            return -7;
        }
    }

    @Implementation
    protected int plaintextNativeValidityCheck(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            int length = k.plaintext.length();
            if (length == 0) {
                return -1;
            } else if (length < k.minLength || length > k.maxLength) {
                return -2;
            } else if (k.acceptType != null && !k.plaintext.toString().matches(k.acceptType)) {
                return -3;
            }
            return 0;
        }
    }

    @Implementation
    protected int getNativeContentType(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            String text = k.plaintext.toString();
            boolean digits = text.matches(".*[0-9].*");
            boolean letters = text.matches(".*[A-Za-z].*");
            if (text.matches("[0-9]+")) {
                return 1;
            } else if (text.matches("[A-Za-z]+")) {
                return 2;
            } else if (text.matches("[A-Za-z0-9]+") && digits && letters) {
                return 3;
            }
            return 4;
        }
    }

    @Implementation
    protected String getNativePlainHash(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            return hex(digest("SHA-256", k.plaintext.toString()));
        }
    }

    @Implementation
    protected String getNativePlainDegree(int h) {
        Keyboard k = kbd(h);
        synchronized (k) {
            String text = k.plaintext.toString();
            int classes = (text.matches(".*[0-9].*") ? 1 : 0) + (text.matches(".*[a-z].*") ? 1 : 0)
                    + (text.matches(".*[A-Z].*") ? 1 : 0) + (text.matches(".*[^A-Za-z0-9].*") ? 1 : 0);
            return String.valueOf(text.length() < 6 ? Math.min(classes, 1) : classes);
        }
    }

    @Implementation
    protected String getNativeCiphertext(int h, String message) {
        Keyboard k = kbd(h);
        synchronized (k) {
            byte[] plain = bytes(k.plaintext.toString());
            byte[] out = new byte[plain.length];
            byte[] stream = new byte[0];
            for (int i = 0; i < plain.length; i++) {
                if (i % 32 == 0) {
                    stream = digest("SHA-256", k.publicKey + "|" + k.encryptFactor + "|" + message + "|" + (i / 32));
                }
                out[i] = (byte) (plain[i] ^ stream[i % 32]);
            }
            return hex(out);
        }
    }

    @Implementation
    protected static String getNativeTextMD5Hash(String plainText) {
        return hex(digest("MD5", plainText));
    }

    /**
     * Where the middle of a key lies on the given keyboard's surface (tests use it to "type").
     */
    public static float[] keyPosition(String editTextName, String key) {
        Keyboard k;
        synchronized (sKeyboards) {
            Integer handle = sHandles.get(String.valueOf(editTextName));
            k = handle == null ? new Keyboard() : sKeyboards.get(handle);
        }
        float[] size = surface(k);
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                float top = size[1] * (1 - KEYBOARD_SHARE);
                float cellW = size[0] / 3;
                float cellH = size[1] * KEYBOARD_SHARE / 4;
                return new float[] {cellW * (i % 3) + cellW / 2, top + cellH * (i / 3) + cellH / 2};
            }
        }
        throw new IllegalArgumentException("No key " + key);
    }

    private static float[] surface(Keyboard k) {
        if (k.width > 0 && k.height > 0) {
            return new float[] {k.width, k.height};
        }
        // No GL surface reported its size (no GL thread under Robolectric): the keyboard view
        // fills the screen.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return new float[] {dm.widthPixels, dm.heightPixels};
    }

    private static String keyAt(Keyboard k, float x, float y) {
        float[] size = surface(k);
        float top = size[1] * (1 - KEYBOARD_SHARE);
        if (x < 0 || x >= size[0] || y < top || y >= size[1]) {
            return null;
        }
        int col = Math.min(2, (int) (x / (size[0] / 3)));
        int row = Math.min(3, (int) ((y - top) / (size[1] * KEYBOARD_SHARE / 4)));
        return KEYS[row * 3 + col];
    }

    private static byte[] bytes(String text) {
        try {
            return String.valueOf(text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes(text));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
