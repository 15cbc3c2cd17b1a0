/*
 * Static RSA encryption that parses the given Base64 X.509 key on every call and returns Base64
 * ciphertext without line wrapping. PUBLIC_KEY and CHARSET are exposed as ready values for the two
 * string parameters.
 */
package com.pingan.gamecenter.encrypt;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密: 账号登录、注册、找回密码时加密密码和手机号。
 * 公钥为Base64的X.509公钥, 结果为Base64文本。
 */
public class RSACoder {

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDl+QWc7FvssIxX2eqlloCHOjH1Pwh4YLVeBpFkOfwlp3EAHzKkBm51W0rj7OUdndqZ9aJsFn8MOR9dzMLl/txJ9AcKTHmkozYsEEi9LdV21cyJwAmmBlMa8XY61xhEIB1bdmaBp6s35btL/GUGmcLgg+Zsm8r8AmAaQtpseLLOkQIDAQAB";

    public static final String CHARSET = "UTF-8";

    public static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    private RSACoder() {
    }

    public static String encrypt(String publicKey, String data, String charset) throws Exception {
        // The key is rebuilt on each call, so repeated encryptions pay the parsing cost again.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding limits the input to the key size in bytes minus 11; for a 1024-bit key
        // that is 117 bytes, and longer data throws. The padding is random, so equal input gives
        // different output.
        byte[] encrypted = cipher.doFinal(data.getBytes(charset));
        return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
    }
}
