/*
 * Builds a token by joining a user id, the current time in milliseconds and a random number with
 * "+". The text is encrypted with Triple DES in CBC mode with PKCS5 padding under the fixed key
 * and IV, and the resulting bytes are passed to BASE64Encoder.encode. getToken turns any failure
 * into an empty string.
 */
package com.zalratec.xdkk.ydq.app.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TokenUtils {
    //加密密钥
    private static final String secretKey = "YOUR_3DES_SECRET_KEY_PLACEHOLDER_VALUE";
    //加密偏移量
    private static final String iv = "24681012";
    private static final String encoding = "utf-8";

    public static String getToken(String userId) {
        String token_tag = "";
        try {
            // The random part lies in 0 to 999,999,999, so two tokens for the same user in the
            // same millisecond usually still differ.
            token_tag = userId + "+" + System.currentTimeMillis() + "+" + ((long) (Math.random() * 1000000000));
            token_tag = encode(token_tag);
        } catch (Exception e) {
            e.printStackTrace();
            token_tag = "";
        }
        return token_tag;
    }

    public static String encode(String plainText) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key string in the platform default charset
        // and throws if there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes());
        SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
        Key deskey = keyfactory.generateSecret(spec);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC with DESede needs an 8-byte IV, and the IV string has 8 ASCII characters.
        IvParameterSpec ips = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
        byte[] encryptData = cipher.doFinal(plainText.getBytes(encoding));
        return BASE64Encoder.encode(encryptData);
    }

}
