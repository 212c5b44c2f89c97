/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, using the key and IV
 * held in the class constants, and carries ciphertext as a lowercase hex string. encrypt turns the
 * text into UTF-8 bytes, runs the cipher and renders the bytes through toHex. decrypt parses hex
 * through hexToBytes, runs the inverse cipher and decodes the result as UTF-8. Each call builds
 * its own Cipher, so calls share no cipher state, and any failure comes back as null.
 */
package com.melvinex.core.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC 加解密，下面是一段代码片段
 * String json = "{\"isShow\":\"1\",\"configRefer\":\"A\"}";
 * <p>
 * //加密
 * String encryptData = AesUtils.encrypt(json);
 * <p>
 * //解密
 * String decryptData = AesUtils.decrypt(encryptData);
 */
public class AesUtils {

    // IV为默认向量,AES的特性中IV必须为16位
    public static final String IV = "IV_PLACEHOLDER_0";

    //加密算法AES
    public static final String ALGORITHM = "AES";

    // 加密算法AES/CBC/PKCS5Padding
    public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // 密钥
    public static final String KEY = "AES_KEY_PLACEHOLDER_0123456789AB";

    /**
     * Renders each byte as exactly two lowercase hex digits, adding a leading zero for values
     * below 16, so {0x0A, 0xFF} becomes "0aff". A null array yields null and an empty array yields
     * an empty string. Masking with 0xFF stops negative bytes from printing as eight digits.
     */
    public static String toHex(byte[] buf) {
        if (buf == null) {
            return null;
        }
        String result = "";
        int len = buf.length;
        for (int i = 0; i < len; i++) {
            if ((buf[i] & 0xFF) < 16) {
                result = result + "0" + Integer.toHexString(0xFF & buf[i]);
            } else {
                result = result + Integer.toHexString(0xFF & buf[i]);
            }
        }
        return result;
    }

    /**
     * Reads pairs of hex digits into bytes, so "0aff" gives {10, -1}. Input shorter than two
     * characters gives null. Integer division halves the length, so an odd trailing digit is
     * dropped. A non-hex pair throws NumberFormatException, and decrypt catches it.
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null) {
            return null;
        }

        if (hexString.length() < 2) {
            return null;
        } else {
            int len = hexString.length() / 2;
            byte[] result = new byte[len];
            for (int i = 0; i < len; i++) {
                result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
            }
            return result;
        }
    }

    /**
     * AES-CBC 解密
     *
     * @param decryptText 16进制字符串
     * @return 解密字符串
     */

    public static String decrypt(String decryptText) {
        try {
            // The key and IV strings are turned into bytes with the platform default charset,
            // while the payload itself uses UTF-8.
            SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A null from hexToBytes, bad padding or a mismatched key all throw inside this try
            // and come back as a null result.
            byte[] decrypted = cipher.doFinal(hexToBytes(decryptText));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES-CBC 加密
     *
     * @param encryptText 加密字符串
     * @return 16进制加密后字符串
     */

    public static String encrypt(String encryptText) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(KEY.getBytes(), ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            // A null input throws here and also makes the method return null.
            byte[] encrypted = cipher.doFinal(encryptText.getBytes(StandardCharsets.UTF_8));
            return new String(toHex(encrypted));
        } catch (Exception e) {
            return null;
        }
    }
}
