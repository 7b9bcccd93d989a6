/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. One
 * MessageDigest is created in the static block and shared by all calls; md5 is synchronized
 * because update and digest change that shared state. digest() resets it after each hash.
 */
package com.obsalio.crypto;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5加密工具
 */
@SuppressWarnings("ALL")
public final class Md5Util {

    /**
     * Stays null if MD5 is not available; the failure is only logged.
     */
    private static MessageDigest digest;

    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            Log.e("Md5", "Get MD5 Digest failed.");
        }
    }

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * MD5算法加密，返回小写十六进制字符串
     */

    public static synchronized String md5(String str) {

        String resultStr = null;

        try {
            // If UTF-8 is not supported, the exception is caught and md5 returns null.
            byte[] btInput = str.getBytes("UTF-8");
            digest.update(btInput);
            byte[] digestResult = digest.digest();

            StringBuilder result = new StringBuilder(digestResult.length * 2);

            for (int i = 0; i < digestResult.length; i++) {
                // A byte is signed, so each half is masked before lookup. For 0xA5, the high half
                // is 0xA5 & 0xf0 = 0xA0, shifted to 10, which gives 'a'. The low half is 0xA5 &
                // 0xf = 5, which gives '5'. So the byte becomes "a5", and 16 digest bytes give 32
                // characters.
                result.append(HEX_DIGITS[(digestResult[i] & 0xf0) >>> 4]);
                result.append(HEX_DIGITS[digestResult[i] & 0xf]);
            }

            resultStr = result.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultStr;

    }

}
