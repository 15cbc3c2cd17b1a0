/*
 * Loads an RSA public key once from a stream and then encrypts strings with it. fromStream reads
 * the whole stream, strips the armor lines and whitespace, decodes what remains and builds an
 * X.509 key. encrypt creates a new cipher for each call, so one instance holds only the key.
 */
package com.pingan.gamecenter.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA公钥加密 (RSA/ECB/PKCS1Padding), 结果为Base64文本。
 * 公钥读自流: PEM ("-----BEGIN PUBLIC KEY-----") 或 Base64 的 X.509 公钥。
 */
public class RsaEncrypter {

    private final PublicKey publicKey;

    private RsaEncrypter(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public static RsaEncrypter fromStream(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // fromStream consumes and closes the stream it is given, so the caller cannot read it
            // again.
            in.close();
            // Removes any -----...----- marker and all whitespace, so a PEM file with 64-character
            // lines becomes one Base64 string, while a bare Base64 key passes through unchanged.
            String pem = new String(out.toByteArray(), Charset.forName("UTF-8"))
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return new RsaEncrypter(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(pem))));
        } catch (IOException e) {
            throw new IllegalStateException("can not read public key", e);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid public key", e);
        }
    }

    public String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS1 padding is random, so encrypting the same text twice gives different output,
            // and input longer than the key size minus 11 bytes throws.
            byte[] encrypted = cipher.doFinal(data.getBytes(Charset.forName("UTF-8")));
            return android.util.Base64.encodeToString(encrypted, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("rsa encrypt failed", e);
        }
    }
}
