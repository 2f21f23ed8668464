/*
 * Keeps one process-wide helper that derives two AesCbcWithIntegrity key sets from a password,
 * using 500 iterations, and encrypts or decrypts strings with them. The password defaults to the
 * package name. The primary keys are salted with the MD5 of the package name plus the device id,
 * and the secondary keys with the MD5 of the package name alone, so only the primary keys depend
 * on the device. encrypt and decrypt use the primary keys, and decryptWithSecondary uses the
 * secondary keys.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public final class EncryptHelper {

    private final static String TAG = "EncryptHelper";
    private static final int ENCRYPT_ITERATIONS = 500;
    /**
     * Created on the first getInstance call. Later calls return the same instance whatever context
     * or password they pass, so the first caller fixes the keys.
     */
    private static EncryptHelper instance;
    private com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys primaryCipher;
    private com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys secondaryCipher;

    private EncryptHelper(Context context) {
        this(context, context.getPackageName());
    }

    private EncryptHelper(Context context, String password) {
        primaryCipher = createPrimaryCipher(context, password);
        secondaryCipher = createSecondaryCipher(context, password);
    }

    public static EncryptHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptHelper(context);
        }
        return instance;
    }

    public static EncryptHelper getInstance(Context context, String password) {
        if (instance == null) {
            instance = new EncryptHelper(context, password);
        }
        return instance;
    }

    private com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys createPrimaryCipher(Context context, String password) {
        com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys result = null;
        final String packageName = context.getPackageName();

        // Ties the primary keys to this device's id, so text encrypted on one device does not
        // decrypt under another device's primary keys.
        final String deviceId = CommonUtils.getOrCreateDeviceId(context);
        try {
            // The salt is the UTF-8 bytes of the MD5 string, not the raw digest bytes.
            byte[] salt = CommonUtils.md5(packageName + deviceId).getBytes("UTF-8");
            result = com.tozny.crypto.android.AesCbcWithIntegrity.generateKeyFromPassword(password, salt, ENCRYPT_ITERATIONS);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            TruckLogger.logException(TAG, e);
        }
        return result;
    }

    public String encrypt(String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            try {
                com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac cipherText = com.tozny.crypto.android.AesCbcWithIntegrity
                        .encrypt(plainText, primaryCipher);
                // The string form of CipherTextIvMac is what decrypt parses back through its
                // String constructor.
                plainText = cipherText.toString();
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        // Empty input is returned as given, and so is the plain text when encryption throws, so a
        // failed call returns readable text.
        return plainText;
    }

    public String decrypt(String encryptedText) {
        if (!TextUtils.isEmpty(encryptedText)) {
            try {
                com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac cipherText = new com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac(encryptedText);
                encryptedText = com.tozny.crypto.android.AesCbcWithIntegrity
                        .decryptString(cipherText, primaryCipher);
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        // Returns the input unchanged when it is empty or when decryption throws.
        return encryptedText;
    }

    private com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys createSecondaryCipher(Context context, String password) {
        com.tozny.crypto.android.AesCbcWithIntegrity.SecretKeys result = null;
        final String packageName = context.getPackageName();

        try {
            // Unlike the primary salt, this one leaves out the device id, so these keys are the
            // same on every device for a given package and password.
            byte[] salt = CommonUtils.md5(packageName).getBytes("UTF-8");
            result = com.tozny.crypto.android.AesCbcWithIntegrity.generateKeyFromPassword(password, salt, ENCRYPT_ITERATIONS);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            TruckLogger.logException(TAG, e);
        }
        return result;
    }

    /**
     * Mirrors decrypt but uses the secondary keys. It returns the input unchanged when it is empty
     * or when decryption fails.
     */
    public String decryptWithSecondary(String encryptedText) {
        if (!TextUtils.isEmpty(encryptedText)) {
            try {
                com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac cipherText = new com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac(encryptedText);
                encryptedText = com.tozny.crypto.android.AesCbcWithIntegrity
                        .decryptString(cipherText, secondaryCipher);
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return encryptedText;
    }
}
