/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding and returns the ciphertext as one line
 * of Base64. The key is the password's bytes in the platform default charset. Output length is the
 * input rounded up to the next 16-byte block, so 20 input bytes give 32 cipher bytes and 44 Base64
 * characters.
 */
package com.obsalio.crypto;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密结果转换base64工具
 */
@SuppressWarnings("ALL")
public final class AesUtil {

    public static String encrypt(String psw, String src) {

        byte[] result = null;

        Key key = null;
        try {
            key = buildKey(psw);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // An AES key must be 16, 24 or 32 bytes, so a password of another length fails at
            // init; that exception is caught here, printed, and leaves result null.
            result = cipher.doFinal(src.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * The exception is printed and then rethrown, so encrypt's catch sees it too.
     */
    private static Key buildKey(String psw) throws Exception {
        try {
            return new SecretKeySpec(psw.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
}
