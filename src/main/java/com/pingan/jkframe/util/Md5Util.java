/*
 * Hashes the UTF-8 bytes of a string with MD5 or SHA-1 and returns the digest as lowercase hex,
 * two characters per byte: 32 characters for MD5 and 40 for SHA-1. On any exception, including a
 * null input, the input is returned unchanged.
 */
package com.pingan.jkframe.util;

import java.security.MessageDigest;

/**
 * MD5, SHA1摘要算法工具类
 * 
 */
public class Md5Util {
    public static String md5(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(content.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Bytes are signed, so masking maps them to 0..255, e.g. -1 becomes 255, written
                // as "ff".
                int number = result[i] & 0xff;
                // Pads single-digit values so every byte takes two characters, e.g. 10 becomes
                // "0a".
                if (number < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(number));
            }
            return buf.toString();
        } catch (Exception e) {
            return content;
        }
    }
    
    public static String sha1(String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] result = messageDigest.digest(content.getBytes("UTF-8"));
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                int number = result[i] & 0xff;
                if (number < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(number));
            }
            return buf.toString();
        } catch (Exception e) {
            return content;
        }
    }
}
