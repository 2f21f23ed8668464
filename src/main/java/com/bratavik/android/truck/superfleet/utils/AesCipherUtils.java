/*
 * Encrypts and decrypts strings with AES in CBC mode without padding and carries the ciphertext as
 * Base64 text. The singleton's default key is built in its constructor: the SHA-1 of the app's
 * first signing certificate, written as colon-separated uppercase hex, then passed through
 * CommonUtils.md5. Before use, the key, IV and plaintext are each zero-filled by padToBlockSize to
 * a whole number of cipher blocks. Decryption trims those zero characters off again. Every public
 * method catches any exception, logs it and returns an empty string.
 */
package com.bratavik.android.truck.superfleet.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加解密
 * 
 */
public final class AesCipherUtils {

    private static final String LOG_TAG = "AesToolsUtils";

    private static final String SHA1_ALGORITHM = "SHA-1";

    private static final String X509_TYPE = "X509";

    private static final char SEPARATOR = ':';

    private static final String ZERO = "0";

    /**
     * NoPadding makes the cipher reject input that is not a whole number of 16-byte AES blocks,
     * which is why every input goes through padToBlockSize.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/NoPadding";
    private static final String AES_ALGORITHM = "AES";

    private static AesCipherUtils sInstance = null;

    /**
     * Key text for the two-argument encrypt and decrypt; it is computed once in the constructor
     * and never changes afterwards.
     */
    private String mSignatureSha1 = null;

    private AesCipherUtils(Context context) {
        String sha1 = getSignatureSha1(context);
        mSignatureSha1 = CommonUtils.md5(sha1);
    }

    /**
     * The first call builds the instance from its context; every later call ignores its context
     * argument and returns that same instance.
     */
    public static AesCipherUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AesCipherUtils(context);
        }
        return sInstance;
    }

    /**
     * The padded key must come out at 16, 24 or 32 bytes and the padded IV at exactly 16, so the
     * IV text must encode to 1 to 16 UTF-8 bytes. Any other length makes init throw, and the
     * result is "".
     */
    public String encrypt(String data, String ivParameter) {
        String ret = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            Key key = new SecretKeySpec(padToBlockSize(mSignatureSha1, blockSize), AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(padToBlockSize(ivParameter,
                    blockSize)));
            byte[] ciphertext = cipher.doFinal(padToBlockSize(data, blockSize));
            // Base64.DEFAULT inserts a newline after every 76 output characters and one at the
            // end; trim removes only the final one.
            ret = new String(Base64.encode(ciphertext, Base64.DEFAULT), "UTF-8");
            ret = ret.trim();
        } catch (Exception e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return ret;
    }

    /**
     * The Base64 text must decode to a multiple of 16 bytes or doFinal throws and "" is returned.
     * trim removes the zero fill added by encrypt, since U+0000 counts as whitespace to trim, but
     * it also strips any leading or trailing spaces the plaintext had.
     */
    public String decrypt(String data, String ivParameter) {
        String ret = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            Key key = new SecretKeySpec(padToBlockSize(mSignatureSha1, blockSize), AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(padToBlockSize(ivParameter,
                    blockSize)));
            byte[] ciphertext = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            ret = new String(ciphertext, "UTF-8");
            ret = ret.trim();
        } catch (Exception e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return ret;
    }

    /**
     * Same steps as the two-argument encrypt, but with caller-supplied key text; key text of 1 to
     * 32 UTF-8 bytes pads to a valid AES length, while 33 bytes or more pads to 48 and fails.
     */
    public String encrypt(String key, String data, String ivParameter) {
        String ret = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            Key sKeySpec = new SecretKeySpec(padToBlockSize(key, blockSize), AES_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, new IvParameterSpec(padToBlockSize(ivParameter,
                    blockSize)));
            byte[] ciphertext = cipher.doFinal(padToBlockSize(data, blockSize));
            ret = new String(Base64.encode(ciphertext, Base64.DEFAULT), "UTF-8");
            ret = ret.trim();
        } catch (Exception e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return ret;
    }

    /**
     * Caller-key counterpart of decrypt, with the same length rules for key and IV.
     */
    public String decrypt(String key, String data, String ivParameter) {
        String ret = "";
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            int blockSize = cipher.getBlockSize();
            Key sKeySpec = new SecretKeySpec(padToBlockSize(key, blockSize), AES_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, new IvParameterSpec(padToBlockSize(ivParameter,
                    blockSize)));
            byte[] ciphertext = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            ret = new String(ciphertext, "UTF-8");
            ret = ret.trim();
        } catch (Exception e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return ret;
    }

    /**
     * Rounds the UTF-8 length up to the next multiple of the block size: with block 16, 20 bytes
     * become 32, 16 stay 16 and 0 stay 0.
     */
    private static byte[] padToBlockSize(String s, int cipherBlockSize) {
        byte[] inputBytes = new byte[0];
        try {
            // A null s throws NullPointerException here, which is not caught in this method and
            // ends up in the calling method's catch.
            inputBytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        int inputLength = inputBytes.length;
        int paddedLength = (inputLength % cipherBlockSize != 0) ? inputLength + cipherBlockSize
                - inputLength % cipherBlockSize : inputLength;
        byte[] paddedInput = new byte[paddedLength];
        // New Java arrays start zeroed, so the bytes past the input are the zero fill that decrypt
        // trims away.
        System.arraycopy(inputBytes, 0, paddedInput, 0, inputBytes.length);
        return paddedInput;
    }

    /**
     * Only the first signature is read. Returns null if the package lookup, certificate parsing or
     * SHA-1 lookup throws.
     */
    private static String getSignatureSha1(Context context) {
        String digest = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory factory = CertificateFactory.getInstance(X509_TYPE);
            X509Certificate x509Cert = (X509Certificate) factory.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(SHA1_ALGORITHM);
            byte[] publicKey = new byte[] {};
            // A null certificate leaves the empty array, which formats as an empty string.
            if (x509Cert != null) {
                publicKey = md.digest(x509Cert.getEncoded());
            }
            digest = bytesToColonHex(publicKey);
        } catch (PackageManager.NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            TruckLogger.logException(LOG_TAG, e);
        }
        return digest;
    }

    /**
     * Byte 0x0A gives "a", is widened to "0A"; byte -102 gives the sign-extended "ffffff9a", cut
     * to "9A"; together they give "0A:9A".
     */
    private static String bytesToColonHex(byte[] bytes) {
        StringBuilder sig = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i]);
            int len = hex.length();
            if (len == 1) {
                hex = ZERO + hex;
            }
            if (len > 2) {
                hex = hex.substring(len - 2, len);
            }
            sig.append(hex.toUpperCase(Locale.US));
            if (i < bytes.length - 1) {
                sig.append(SEPARATOR);
            }
        }
        return sig.toString();
    }
}
