/*
 * Hashing helpers: an HMAC-SHA256 of a string under a key, and two stable identifiers derived from
 * an account's SHA-256 hex digest, one UUID-shaped and one colon-separated MAC-shaped. Both
 * identifier methods go through generateHashValue, which returns 64 lowercase hex characters or an
 * empty string on failure. They pass that empty string on as their own result. Strings become
 * bytes through the platform default charset.
 */
package com.solrolor.chart.utils;

import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Desc: 计算工具
 */
public class CalculateUtils {

    /**
     * 计算HMAC-SHA256
     *
     * @param key     密钥
     * @param content 内容
     * @return 小写十六进制字符串
     */
    public static String calculateHMac(String key, String content) {
        try {
            // A null key or content throws a NullPointerException here, which the catch below does
            // not handle.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);
            byte[] hmacSha256Bytes = mac.doFinal(content.getBytes());
            return bytesToHex(hmacSha256Bytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            XLog.e("计算哈希MAC发生了错误：%s", e.getMessage());
            // Failure yields an empty string rather than an exception, so callers must check for
            // it.
            return "";
        }
    }

    private static String bytesToHex(byte[] bytes) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // %02x zero-pads each byte to two lowercase digits, so 32 HMAC bytes give 64
            // characters; 0x0a prints as 0a, and a negative byte prints unsigned, -1 as ff.
            stringBuilder.append(String.format("%02x", b));
        }
        return stringBuilder.toString();
    }

    /**
     * 将账户转成 UUID 格式的字符串
     *
     * @param account 账户
     * @return xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx 格式的字符串
     */
    public static String coverAccountToUUID(String account) {
        String accountTemp = generateHashValue(account);
        // Needs at least 32 characters; from a 64-character digest the first 32 are split
        // 8-4-4-4-12 and the last 32 are dropped.
        if (!TextUtils.isEmpty(accountTemp) && accountTemp.length() > 31) {
            StringBuilder result = new StringBuilder();
            result.append(accountTemp, 0, 8)
                    .append("-")
                    .append(accountTemp, 8, 12)
                    .append("-")
                    .append(accountTemp, 12, 16)
                    .append("-")
                    .append(accountTemp, 16, 20)
                    .append("-")
                    .append(accountTemp, 20, 32);
            return result.toString();
        } else {
            return "";
        }
    }

    /**
     * 将账户转成 MAC 字符串（xx:xx:xx:xx:xx:xx 格式）
     *
     * @param account 账户
     * @return MAC 字符串，格式为 xx:xx:xx:xx:xx:xx
     */
    public static String covertAccountToMac(String account) {
        // 1. 获取原始哈希值（64字符的十六进制字符串）
        String hashValue = generateHashValue(account);
        // generateHashValue returns empty only when SHA-256 is unavailable.
        if (TextUtils.isEmpty(hashValue)) {
            return "";
        }

        // 2. 确保hashValue长度足够（MAC地址需要12个十六进制字符）
        if (hashValue.length() <= 11) {
            return "";
        }

        // 3. 循环检查并替换，直到第2个字符为特定值（2, 6, a, e）
        String macAddress = hashValue;
        // Runs at most twice: a second character other than 2, 6, a or e becomes 2, which then
        // passes; these digits give a first octet whose low two bits are 10, a locally
        // administered unicast address.
        while (true) {
            // 检查第2个字符（索引1）是否符合MAC地址格式要求
            char secondChar = macAddress.charAt(1);
            if (secondChar == '2' || secondChar == '6' || secondChar == 'a' || secondChar == 'e') {
                break;
            }
            // 将第2个字符替换为'2'（保持MAC地址特征）
            macAddress = macAddress.charAt(0) + "2" + macAddress.substring(2);
        }

        // 4. 取前12个十六进制字符（6个字节：每2个字符为1字节）
        StringBuilder stringBuilder = new StringBuilder();
        // Example: a digest starting 3f91c07a2b4d has its f replaced, giving 32:91:c0:7a:2b:4d.
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                stringBuilder.append(":"); // 每2个字符前加冒号
            }
            stringBuilder.append(macAddress.substring(i, i + 2));
        }

        return stringBuilder.toString();
    }

    /**
     * 根据输入值生成SHA-256哈希值
     *
     * @param input 要进行哈希的输入字符串
     * @return 十六进制字符串格式的哈希值
     */
    private static String generateHashValue(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Signum 1 reads the digest as a positive number, but toString(16) drops leading
            // zeros, so the loop below restores them.
            byte[] hash = digest.digest(input.getBytes());
            BigInteger number = new BigInteger(1, hash);
            StringBuilder hexString = new StringBuilder(number.toString(16));

            // Example: a digest whose first byte is 0x0f prints as 63 characters starting with f,
            // and one 0 is put back in front.
            while (hexString.length() < 64) {
                hexString.insert(0, '0');
            }

            return hexString.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            XLog.e(e.getMessage());
        }
        // Reached only when SHA-256 is unavailable; callers treat the empty string as failure.
        return "";
    }
}
