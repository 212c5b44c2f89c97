/*
 * Reversible XOR masking with a repeating key, plus Base64. encodeWithKey XORs the data bytes with
 * the key characters and Base64-encodes the result; decodeWithKey decodes and applies the same
 * XOR. Both return an empty string when the data or key is empty.
 */
package app.push.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class XorCodec {
    public final static String EMPTY = "";

    public static String encode(String data) {
        return encodeWithKey(data, EMPTY);
    }

    public static String encodeWithKey(String data, String key) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data)) {
            return EMPTY;
        }
        PushLogger.debug("parems str is " + data);
        if (!TextUtils.isEmpty(data)) {
            byte[] content = data.getBytes();

            int keyIdx = 0;
            int keyLen = key.length();
            int conLen = content.length;
            byte[] rets = new byte[conLen];
            for (int conIdx = 0; conIdx < conLen; conIdx++) {
                byte c = content[conIdx];
                // Key characters repeat in a cycle: with a key of length 3, byte 4 uses key
                // character 4 % 3 = 1. Only the low 8 bits of each char survive the byte cast, so
                // decoding with the same key restores the bytes.
                char k = key.charAt(keyIdx++ % keyLen);
                rets[conIdx] = (byte) (c ^ k);
            }
            try {
                // NO_WRAP keeps the token on one line. decodeWithKey reads it with DEFAULT flags,
                // which also accept line breaks.
                String des = new String(Base64.encode(rets, Base64.NO_WRAP), "utf-8");
                PushLogger.debug("encode des is " + des);
                return des;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return EMPTY;
            }
        }
        return EMPTY;
    }

    public static String decode(String encodeStr) {
        return decodeWithKey(encodeStr, EMPTY);
    }

    public static String decodeWithKey(String encodeStr, String key) {
        if (TextUtils.isEmpty(encodeStr) || TextUtils.isEmpty(key)) {
            return EMPTY;
        }

        byte[] content = Base64.decode(encodeStr, Base64.DEFAULT);
        int keyIdx = 0;
        int keyLen = key.length();
        int conLen = content.length;
        byte[] rets = new byte[conLen];
        for (int conIdx = 0; conIdx < conLen; conIdx++) {
            byte c = content[conIdx];
            char k = key.charAt(keyIdx++ % keyLen);
            rets[conIdx] = (byte) (c ^ k);
        }
        // The bytes become a String in the platform default charset, matching the default-charset
        // getBytes used when encoding.
        return new String(rets);
    }

}
