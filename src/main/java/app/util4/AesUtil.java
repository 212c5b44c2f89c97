/*
 * Wraps javax.crypto AES around strings. encrypt() runs AES/ECB, then Base64 with no line breaks,
 * then URL-encodes the result. decrypt() undoes those steps in reverse order, and both return ""
 * instead of throwing. encryptCbc() returns URL-safe Base64 bytes, or null on failure. buildKey()
 * turns the raw bytes of a key string into the AES key used by the ECB methods.
 */
package app.util4;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static final String ECB_TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static final String  CBC_TRANSFORMATION = "AES/CBC/PKCS5PADDING";

    public static final String DEFAULT_KEY = "DEFAULTENCODEKEY";

    /**
     * AES/ECB 解密, 先URLDecoder.decode, 再解base64; key或内容为空时返回空串
     */
    public static String decrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }
        String originString = null;
        try {
            // The URL decoding has to come first because encrypt() applies it last. Base64 output
            // can contain '+', which is sent as "%2B", and a raw '+' would be decoded to a space
            // and corrupt the Base64 data.
            byte[] codeBytes = Base64.decode(URLDecoder.decode(content, "utf-8"), Base64.NO_WRAP);
            Key k = buildKey(key);
            Cipher cipher = Cipher.getInstance(ECB_TRANSFORMATION);
            // The key must produce 16, 24 or 32 bytes, or init throws and the method returns "".
            cipher.init(Cipher.DECRYPT_MODE, k);
            byte[] originBytes = cipher.doFinal(codeBytes);
            if (null != originBytes) {
                originString = new String(originBytes, "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null == originString ? "" : originString;
    }

    /**
     * 采用AES/ECB加密, 再base64编码, 最后URLEncoder.encode
     */
    public static String encrypt(String key, String content) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(content)) {
            return "";
        }

        byte[] bytes = null;
        try {
            Key k = buildKey(key);
            Cipher cipher = Cipher.getInstance(ECB_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, k);
            // The plaintext is converted with the platform default charset.
            bytes = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String encodeString = null;
        if (null != bytes) {
            try {
                encodeString = new String(Base64.encode(bytes, Base64.NO_WRAP));
                encodeString = URLEncoder.encode(encodeString, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failure in either the cipher stage or the encoding stage ends up here as "".
        return null == encodeString ? "" : encodeString;
    }

    /**
     * 采用AES加密(iv同时作为密钥), 再进行URL安全的base64编码; 失败时返回null
     */
    public static byte[] encryptCbc(String transformation, byte[] content, String iv) {
        if (TextUtils.isEmpty(transformation) || null == content || TextUtils.isEmpty(iv)) {
            return null;
        }

        byte[] encodeBytes = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            byte[] ivBytes = iv.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(ivBytes, "AES");
            // The match is exact and case-sensitive, so any other transformation string is
            // initialised without an IvParameterSpec.
            if (CBC_TRANSFORMATION.equals(transformation)) {
                // The same iv bytes serve as both the key and the IV, so iv must encode to 16
                // bytes for CBC.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(ivBytes));
            } else {
                cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            }

            encodeBytes = cipher.doFinal(content);
            encodeBytes = Base64.encode(encodeBytes, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Throwable t) {
            t.printStackTrace();
            encodeBytes = null;
        }
        return encodeBytes;
    }

    public static Key buildKey(String key) throws Exception {
        Key k = null;
        try {
            // The key string is converted with the platform default charset, and its byte length
            // sets the AES key size.
            k = new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return k;
    }
}
