/*
 * Static wrapper over android.util.Base64.decode with DEFAULT flags; the private constructor
 * blocks instances.
 */
package com.pingan.gamecenter.encrypt;

/**
 * Base64解码 (标准字母表, 可含换行)
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
