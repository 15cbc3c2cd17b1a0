/*
 * Builds a new DES cipher from the stored key string on every call, so encrypt and decrypt share
 * no cipher state and one instance can serve several threads. encrypt returns Base64 text without
 * line wrapping, and decrypt reverses it.
 */
package com.pingan.gamecenter.encrypt;

import com.pingan.jkframe.api.ResponseDecrypter;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密 (DES/ECB/PKCS5Padding, 密钥取UTF-8字节的前8位): 加密结果为Base64文本。
 * 游戏中心的应答内容、万里通登录密码都用它处理。
 */
public class DesEncrypter implements ResponseDecrypter {

    public static final String NAME = "des";

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String key;

    public DesEncrypter(String key) {
        this.key = key;
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // DESKeySpec needs at least 8 key bytes and throws if there are fewer; for example, a
        // 5-character ASCII key fails here on every call.
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(UTF_8))));
        return cipher;
    }

    public String encrypt(String text) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8));
            return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a short key included, is rethrown as an unchecked exception with the
            // cause kept.
            throw new IllegalStateException("des encrypt failed", e);
        }
    }

    @Override
    public String decrypt(String text) {
        try {
            // trim() drops surrounding whitespace, such as a trailing newline in a response body,
            // before the Base64 decode.
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim())), UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("des decrypt failed", e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
