package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public final class EncryptHelper {

    private final static String TAG = "EncryptHelper";
    private static final int ENCRYPT_ITERATIONS = 500;
    private static EncryptHelper instance;
    private com.e.a.a.a_2.c_2 primaryCipher;
    private com.e.a.a.a_2.c_2 secondaryCipher;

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

    private com.e.a.a.a_2.c_2 createPrimaryCipher(Context context, String password) {
        com.e.a.a.a_2.c_2 result = null;
        final String packageName = context.getPackageName();

        final String deviceId = CommonUtils.getOrCreateDeviceId(context);
        try {
            byte[] salt = CommonUtils.md5(packageName + deviceId).getBytes("UTF-8");
            result = com.e.a.a.a_2.a(password, salt, ENCRYPT_ITERATIONS);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            TruckLogger.logException(TAG, e);
        }
        return result;
    }

    public String encrypt(String plainText) {
        if (!TextUtils.isEmpty(plainText)) {
            try {
                com.e.a.a.a_2.a_3 cipherText = com.e.a.a.a_2
                        .a(plainText, primaryCipher);
                plainText = cipherText.toString();
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return plainText;
    }

    public String decrypt(String encryptedText) {
        if (!TextUtils.isEmpty(encryptedText)) {
            try {
                com.e.a.a.a_2.a_3 cipherText = new com.e.a.a.a_2.a_3(encryptedText);
                encryptedText = com.e.a.a.a_2
                        .a(cipherText, primaryCipher);
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return encryptedText;
    }

    private com.e.a.a.a_2.c_2 createSecondaryCipher(Context context, String password) {
        com.e.a.a.a_2.c_2 result = null;
        final String packageName = context.getPackageName();

        try {
            byte[] salt = CommonUtils.md5(packageName).getBytes("UTF-8");
            result = com.e.a.a.a_2.a(password, salt, ENCRYPT_ITERATIONS);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            TruckLogger.logException(TAG, e);
        }
        return result;
    }

    public String decryptWithSecondary(String encryptedText) {
        if (!TextUtils.isEmpty(encryptedText)) {
            try {
                com.e.a.a.a_2.a_3 cipherText = new com.e.a.a.a_2.a_3(encryptedText);
                encryptedText = com.e.a.a.a_2
                        .a(cipherText, secondaryCipher);
            } catch (GeneralSecurityException | UnsupportedEncodingException e) {
                TruckLogger.logException(TAG, e);
            }
        }
        return encryptedText;
    }
}
