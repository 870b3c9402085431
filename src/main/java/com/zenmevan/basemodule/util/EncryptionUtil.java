/*
 * Computes MD5 digests of byte arrays and files as hex strings, and converts strings to and from
 * Base64 without line breaks. Each method catches its own failures instead of throwing: most
 * return null, and getMD5Sum returns an empty string.
 */
package com.zenmevan.basemodule.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Util for encryption-relative operations
 */
public class EncryptionUtil {
    private EncryptionUtil() {
    }

    public static String encode(byte[] buffer) {
        // Gives the full 32-character lowercase hex digest.
        return encode(buffer, false);
    }

    /**
     * Encode using MD5
     *
     * @param buffer        the input buffer
     * @param enableShorten enable shorten the len of the result from 32 char to 16 char
     */
    public static String encode(byte[] buffer, boolean enableShorten) {
        char hexChars[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(buffer);
            byte[] pwdBytes = mDigest.digest();
            int j = 0;
            char[] md5String = new char[32];
            // MD5 yields 16 bytes, and each becomes two hex characters, high nibble first. The
            // unsigned shift and the mask with 0xf keep the index in 0..15 even for negative
            // bytes.
            for (int i = 0; i < 16; i++) {
                byte b = pwdBytes[i];
                md5String[j++] = hexChars[b >>> 4 & 0xf];
                md5String[j++] = hexChars[b & 0xf];
            }

            String temp = new String(md5String);
            // The short form is the middle 16 characters, indices 8 to 23.
            return enableShorten ? temp.substring(8, 24) : temp;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeBase64(String str){
        // getBytes uses the platform default charset, as does the String built in decodeBase64.
        return Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);
    }

    public static String decodeBase64(String str){
        try{
            byte[] result = Base64.decode(str.getBytes(),Base64.NO_WRAP);
            return new String(result);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
        return null;
    }

    public static String encode(File input){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            try (FileInputStream fis = new FileInputStream(input)) {
                // Reads in 8 KB chunks so the whole file is never held in memory; only the len
                // bytes actually read from each chunk are hashed.
                byte[] buffer = new byte[8192];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, len);
                }
            }
            // byteArrayToHex emits uppercase, so the result is lowercased to match encode(byte[]).
            return byteArrayToHex(messageDigest.digest()).toLowerCase();
        }catch (NoSuchAlgorithmException | IOException e){
            e.printStackTrace();
            return null;
        }
    }

    private static String byteArrayToHex(byte[] digest) {
        char hexDigits[] = {'0', '1', '2', '3', '4','5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char str[] = new char[digest.length*2];
        int k = 0;
        for(byte b : digest){
            str[k++] = hexDigits[b >>> 4 & 0xf];
            str[k++] = hexDigits[b & 0xf];
        }
        return new String(str);
    }

    /**
     * 返回文件MD5校验码
     */
    public static String getMD5Sum(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream is = new FileInputStream(path)) {
                byte[] buffer = new byte[4 * 1024];
                int read = 0;
                while ((read = is.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
            }
            byte[] bytes = digest.digest();
            // Builds the hex text from the digest read as a positive BigInteger.
            return new BigInteger(1, bytes).toString(16);
        } catch (Exception e) {
            // Any failure, including a missing file, gives an empty string.
            return "";
        }
    }
}
