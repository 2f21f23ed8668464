// Stand-in for java-aes-crypto's com.tozny.crypto.android.AesCbcWithIntegrity (the variant with
// an iteration count; the obfuscated com.e.a.a.a_2 of the first commit; no registry here serves
// it). Written for this app: AES-128-CBC with PKCS5 padding, an HMAC-SHA256 over IV and cipher
// text (checked before decrypting), and both keys derived with PBKDF2 (HMAC-SHA1) from the
// password and salt. A CipherTextIvMac is written as base64(iv):base64(mac):base64(cipherText).
package com.tozny.crypto.android;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCbcWithIntegrity {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CIPHER = "AES";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int AES_KEY_LENGTH_BITS = 128;
    private static final int HMAC_KEY_LENGTH_BITS = 256;
    private static final int IV_LENGTH_BYTES = 16;
    private static final int BASE64_FLAGS = Base64.NO_WRAP;
    private static final String ENCODING = "UTF-8";

    /**
     * A plain SecureRandom supplies each IV here; the library applies its Android PRNG fixes
     * before drawing random bytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public static SecretKeys generateKeyFromPassword(String password, byte[] salt, int iterationCount)
            throws GeneralSecurityException, UnsupportedEncodingException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, iterationCount,
                AES_KEY_LENGTH_BITS + HMAC_KEY_LENGTH_BITS);
        byte[] keyBytes = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(spec).getEncoded();
        byte[] confidentiality = Arrays.copyOfRange(keyBytes, 0, AES_KEY_LENGTH_BITS / 8);
        byte[] integrity = Arrays.copyOfRange(keyBytes, AES_KEY_LENGTH_BITS / 8,
                AES_KEY_LENGTH_BITS / 8 + HMAC_KEY_LENGTH_BITS / 8);
        return new SecretKeys(new SecretKeySpec(confidentiality, CIPHER),
                new SecretKeySpec(integrity, HMAC_ALGORITHM));
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH_BYTES];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.getConfidentialityKey(), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes(ENCODING));
        byte[] mac = mac(iv, cipherText, secretKeys.getIntegrityKey());
        return new CipherTextIvMac(cipherText, iv, mac);
    }

    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] expected = mac(civ.getIv(), civ.getCipherText(), secretKeys.getIntegrityKey());
        if (!MessageDigest.isEqual(expected, civ.getMac())) {
            throw new GeneralSecurityException("MAC mismatch: cipher text altered or wrong key");
        }
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.getConfidentialityKey(), new IvParameterSpec(civ.getIv()));
        return new String(cipher.doFinal(civ.getCipherText()), ENCODING);
    }

    private static byte[] mac(byte[] iv, byte[] cipherText, SecretKeySpec integrityKey)
            throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        mac.update(iv);
        mac.update(cipherText);
        return mac.doFinal();
    }

    /**
     * The AES key and the HMAC key.
     */
    public static class SecretKeys {

        private final SecretKeySpec mConfidentialityKey;
        private final SecretKeySpec mIntegrityKey;

        /**
         * The keys are held as given; unlike the library's SecretKeys, this class does not
         * override toString, so it gives Object's default text rather than the two keys as base64
         * joined by a colon.
         */
        public SecretKeys(SecretKeySpec confidentialityKey, SecretKeySpec integrityKey) {
            mConfidentialityKey = confidentialityKey;
            mIntegrityKey = integrityKey;
        }

        public SecretKeySpec getConfidentialityKey() {
            return mConfidentialityKey;
        }

        public SecretKeySpec getIntegrityKey() {
            return mIntegrityKey;
        }
    }

    /**
     * Cipher text with its IV and MAC.
     */
    public static class CipherTextIvMac {

        private final byte[] mCipherText;
        private final byte[] mIv;
        private final byte[] mMac;

        public CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            mCipherText = cipherText;
            mIv = iv;
            mMac = mac;
        }

        /**
         * Parses the form toString() writes; throws IllegalArgumentException for any other text.
         */
        public CipherTextIvMac(String base64IvMacCipherText) {
            String[] parts = base64IvMacCipherText.split(":");
            if (parts.length != 3) {
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            }
            mIv = Base64.decode(parts[0], BASE64_FLAGS);
            mMac = Base64.decode(parts[1], BASE64_FLAGS);
            mCipherText = Base64.decode(parts[2], BASE64_FLAGS);
        }

        public byte[] getCipherText() {
            return mCipherText;
        }

        public byte[] getIv() {
            return mIv;
        }

        public byte[] getMac() {
            return mMac;
        }

        @Override
        public String toString() {
            return Base64.encodeToString(mIv, BASE64_FLAGS) + ":" + Base64.encodeToString(mMac, BASE64_FLAGS) + ":"
                    + Base64.encodeToString(mCipherText, BASE64_FLAGS);
        }
    }
}
