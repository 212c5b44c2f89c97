package app.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

/**
 * 异或编码方案
 * <p/>
 */
public class XorCodec {

  public static final String DEFAULT_KEY = DigestUtils.stringMd5("YOUR_XOR_KEY_SEED");

  /**
   * 用异或方式解密，默认key
   *
   * @param secret 密文
   * @return 明文
   */
  public static String decryptDefault(String secret) {
    return decryptWithKey(secret, DEFAULT_KEY);
  }

  public static String decryptWithKey(String secret, String key) {
    if (TextUtils.isEmpty(secret) || TextUtils.isEmpty(key)) {
      return "";
    }
    byte[] content = Base64.decode(secret, Base64.DEFAULT);
    int keyLen = key.length();
    int contentLen = content.length;
    byte[] buf = new byte[content.length];
    for (int i = 0; i < contentLen; i++) {
      // Key characters repeat cyclically: with a 3-char key, byte 4 uses key char 4 % 3 = 1. The
      // cast keeps only the low 8 bits of the XOR.
      int keyIndex = i % keyLen;
      buf[i] = (byte) (key.charAt(keyIndex) ^ content[i]);
    }

    // Bytes are decoded with the platform default charset, the same one that json.getBytes() uses
    // in encryptParams.
    return new String(buf);
  }

  public static String encryptParams(String key, Map<String, String> params) {
    if (TextUtils.isEmpty(key) || params == null) {
      return "";
    }
    String json = new JSONObject(params).toString();
    if (TextUtils.isEmpty(json)) {
      return "";
    }

    // XOR with the same key is its own inverse, so decryptWithKey with this key restores these
    // bytes.
    byte[] content = json.getBytes();
    int keyLen = key.length();
    int contentLen = content.length;
    byte[] buf = new byte[content.length];
    for (int i = 0; i < contentLen; i++) {
      int keyIndex = i % keyLen;
      buf[i] = (byte) (key.charAt(keyIndex) ^ content[i]);
    }

    String encryptStr = null;
    try {
      encryptStr = new String(Base64.encode(buf, Base64.DEFAULT), "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      encryptStr = "";
    }

    return encryptStr;
  }

  public static String encryptParamsDefault(Map<String, String> params) {
    return encryptParams(DEFAULT_KEY, params);
  }
}
