/*
 * Encrypts and decrypts with AES, using the raw bytes of a key string. encrypt and decrypt are a
 * matched pair: encrypt runs ECB with PKCS5 padding, then Base64 without line breaks, then URL
 * encoding, and decrypt undoes these steps in reverse order. encryptBytes stands apart: it returns
 * URL-safe Base64 bytes that are not URL-encoded. On failure the string methods return "" and
 * encryptBytes returns null.
 */
package app.device;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类
 */
public class AesCryptoUtils {

    /**
     * AES ECB加解密模式
     */
    public static final String AES_ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * AES CBC加解密模式
     */
    public static final String AES_CBC_TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    public static final String DEFAULT_ENCODE_KEY = "DEFAULTENCODEKEY";

    public static String decrypt(String key, String data) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return "";
        }
        String result = null;
        try {
            // URL decoding must run before Base64 because encrypt URL-encodes last; a raw Base64
            // string passed in would have each '+' turned into a space.
            byte[] bytes = Base64.decode(URLDecoder.decode(data, "utf-8"), Base64.NO_WRAP);
            Key aesKey = buildKey(key);
            Cipher cipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            byte[] decrypt = cipher.doFinal(bytes);
            if (decrypt != null) {
                result = new String(decrypt, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (result != null ? result : "");
    }

    /**
     * The key length is the string's byte length in the platform charset. SecretKeySpec accepts
     * any length, but Cipher.init rejects anything except 16, 24 or 32 bytes, so a 16-character
     * ASCII key gives AES-128.
     */
    public static Key buildKey(String key) throws Exception {
        try {
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static byte[] encryptBytes(String keyType, byte[] text, String keyString) {
        if (TextUtils.isEmpty(keyType) || null == text || TextUtils.isEmpty(keyString))
            return null;
        try {
            byte[] encrypt = null;
            // The cipher is CBC whatever keyType says; keyType only decides whether the key bytes
            // are also passed as the IV.
            Cipher cipher = Cipher.getInstance(AES_CBC_TRANSFORMATION);
            byte[] keys = keyString.getBytes("utf-8");//获取加密密钥
            SecretKeySpec keyspec = new SecretKeySpec(keys, "AES");
            //初始化加密信息，CBC模式下密钥同时用作IV
            if (AES_CBC_TRANSFORMATION.equals(keyType)) {
                // The IV must be exactly 16 bytes, so on this branch only a 16-byte key passes
                // init; a 32-byte key throws and the method returns null.
                cipher.init(Cipher.ENCRYPT_MODE, keyspec, new IvParameterSpec(keys));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keyspec);
            }
            encrypt = cipher.doFinal(text);
            return Base64.encode(encrypt, Base64.URL_SAFE | Base64.NO_WRAP);//转URL安全的base64，不换行
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    public static String encrypt(String key, String data) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return "";
        }

        byte[] encrypt = null;
        try {
            Key aesKey = buildKey(key);
            Cipher cipher = Cipher.getInstance(AES_ECB_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            encrypt = cipher.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String result = null;
        if (encrypt != null) {
            try {
                result = new String(Base64.encode(encrypt, Base64.NO_WRAP));
                // Example: 5 bytes of data pad to one 16-byte block, whose Base64 is 24 characters
                // ending in "==", which URL encoding turns into "%3D%3D".
                result = URLEncoder.encode(result, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return (result != null ? result : "");
    }
}
