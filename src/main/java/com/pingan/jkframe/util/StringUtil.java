/*
 * Checks phone numbers and password strength and converts money amounts between fen and yuan
 * strings. checkPasswordStrength runs its checks in a fixed order and returns the first failing
 * code, or OK.
 */
package com.pingan.jkframe.util;

import com.google.common.base.Preconditions;

import java.util.regex.Pattern;

/**
 * 字符串检查工具类
 * 
 */
public class StringUtil {
    public static enum PasswordReturnCode {
        OK("密码合法"), ERROR_INVALID_FORMAT("密码应该由数字或字母组成的6到16位字符"), ERROR_REPEAT("密码包含重复数字"), ERROR_ORDER(
                "密码包含连续数字"), ERROR_SAME_AS_USERNAME("密码不能与用户名相似");

        private String message;

        private PasswordReturnCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }


    private static final Pattern emailPattern = Pattern.compile("^[a-zA-Z0-9][ \\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");

    /**
     * A "1" followed by ten digits; matches() requires the whole string, so exactly 11 characters
     * pass.
     */
    private static final Pattern phonePattern = Pattern.compile("^[1][\\d]{10}");

    private static final Pattern passwordFormatPattern = Pattern.compile("^[a-zA-Z0-9]{6,16}$");

    /**
     * One digit three times in a row, e.g. "111".
     */
    private static final Pattern tripleRepeatPattern = Pattern.compile("^.*([0-9])\\1\\1.*$");

    /**
     * A two-digit group three times in a row, e.g. "121212".
     */
    private static final Pattern doubleDigitRepeatPattern = Pattern.compile("^.*([0-9]{2})\\1\\1.*$");

    /**
     * A three-digit group twice in a row, e.g. "123123".
     */
    private static final Pattern tripleDigitRepeatPattern = Pattern.compile("^.*([0-9]{3})\\1.*$");

    /**
     * Four consecutive digits going up or down, e.g. "a1234b".
     */
    private static final Pattern orderPattern = Pattern.compile("^.*(0123|1234|2345|3456|4567|5678|6789|9876|8765|7654|6543|5432|4321|3210)+.*$");

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        return phonePattern.matcher(phoneNumber).matches();
    }

    public static PasswordReturnCode checkPasswordStrength(String userName, String userPasswd) {
        // Null arguments throw NullPointerException instead of returning a code.
        Preconditions.checkNotNull(userName);
        Preconditions.checkNotNull(userPasswd);

        // 使用正则语句检查
        // 密码长度为6到16位
        // 密码由数字或字母组成
        if (!passwordFormatPattern.matcher(userPasswd).matches()) {
            return PasswordReturnCode.ERROR_INVALID_FORMAT;
        }

        // 连续数字
        if (orderPattern.matcher(userPasswd).matches()) {
            // Order is checked before repetition, so "1234555" reports ERROR_ORDER rather than
            // ERROR_REPEAT.
            return PasswordReturnCode.ERROR_ORDER;
        }

        // 重复数字
        if (tripleRepeatPattern.matcher(userPasswd).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        if (doubleDigitRepeatPattern.matcher(userPasswd).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        if (tripleDigitRepeatPattern.matcher(userPasswd).matches()) {
            return PasswordReturnCode.ERROR_REPEAT;
        }

        // 密码中不能包含用户名前六位或后六位
        // 用户名不足六位时不检查
        if (userName.length() >= 6 && (!(userPasswd.indexOf(userName.substring(0, 6)) == -1)
                || !(userPasswd.indexOf(userName.substring(userName.length() - 6)) == -1))) {
            // For user name "abcdefgh", a password containing "abcdef" or "cdefgh" fails here. The
            // match is case-sensitive.
            return PasswordReturnCode.ERROR_SAME_AS_USERNAME;
        }

        return PasswordReturnCode.OK;
    }

    /**
     * 金额分数值格式化为元, 如 1011 为 10.11
     */

    public static String formatYuan(long fen) {
        // 1011 gives fenPart=11 and yuanPart=10, so "10.11"; 1005 gives "10.05"; -1005 gives "-10.05".
        String sign = fen < 0 ? "-" : "";
        // Java's remainder keeps the sign of the dividend (-1005 % 100 is -5), so both parts are
        // made positive and the sign is added once in front.
        long fenPart = Math.abs(fen % 100);
        long yuanPart = Math.abs(fen / 100);

        // Pads one-digit fen, e.g. 5 becomes ".05", not ".5".
        return fenPart < 10 ? sign + yuanPart + ".0" + fenPart : sign + yuanPart + "." + fenPart;
    }

    /**
     * 金额单位是元的字符串转成分数值
     */
    public static long parseYuan(String yuanString) {
        // "12.5" gives 1250, "12.50" gives 1250, "12" gives 1200 and "-12.5" gives -1250. More
        // than one dot or more than two decimals throws IllegalArgumentException; non-digits
        // throw NumberFormatException.
        String[] parts = yuanString.split("\\.");
        // split drops trailing empty parts, so "12." is read as "12" and gives 1200.
        if (parts.length > 2 || (parts.length == 2 && parts[1].length() > 2))
            throw new IllegalArgumentException("invalid yuanString:" + yuanString);

        long yuan = Long.valueOf(parts[0]);
        // 一位小数表示角, 补齐为分
        long fen = parts.length == 2 ? Long.valueOf(parts[1].length() == 1 ? parts[1] + "0" : parts[1]) : 0;

        // The sign comes from the string because "-0.5" gives yuan 0, which has lost its sign;
        // this yields -50 rather than 50.
        return yuan * 100 + (yuanString.startsWith("-") ? -fen : fen);
    }
}
