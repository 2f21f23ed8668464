/*
 * Static pass-throughs to PEJNILib: each method hands its arguments unchanged to PEJNILib and
 * returns its string result, whether an MD5 hash, RSA or standard ciphertext, DES key or calc
 * factor.
 */
package com.melvitix.powerenter;

public class CryptoUtils {
    public static String getMD5Hash(String source) {
        return PEJNILib.getTextMD5Hash(source);
    }

    public static String getRSACiphertext(String source) {
        return PEJNILib.getTextRSACiphertext(source);
    }

    public static String getDesKey() {
        return PEJNILib.getDesKey();
    }

    public static String getStandardCiphertext(String plaintext, String pkey) {
        return PEJNILib.getTextStandardCiphertext(plaintext, pkey);
    }

    public static String getCalcFactor() {
        return PEJNILib.getCalcFactor();
    }
}
