package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密类
 */
public class AesHelper {

    /**
     * 加密
     * @param content 内容
     * @return hex 字符串
     */
    public static  String encrypt(String content) {
        // 创建 AES 密钥实例
        byte[] keyBytes = null;
        byte[] encrypted = null;
        try {
            keyBytes = AesHelper.deriveKey();
            encrypted = aesEncrypt(keyBytes, content.getBytes());
        } catch (Exception e) {
        }
        if (encrypted != null) {
            // 将加密后的数据转换为 Hex 字符串并返回
            return AesHelper.toHex(encrypted);
        }
        return null;
    }

    /**
     * bytes -> Hex
     * @param bytes bytes
     * @return hex字符串
     */
    public static String toHex(byte[] bytes) {
        if(bytes == null) return "";

        StringBuffer hexBuffer = new StringBuffer(bytes.length*2);
        for(int i = 0; i < bytes.length; ++i)
        {
            AesHelper.appendHexByte(hexBuffer, bytes[i]);
        }

        return hexBuffer.toString();
    }

    public static void appendHexByte(StringBuffer buff, byte b) {
        String hexDigits = "0123456789ABCDEF";
        int high = (b>>4)&15;
        buff.append(hexDigits.charAt(high));
        int low = (b)&15;
        buff.append(hexDigits.charAt(low));
    }

    /**
     * 获取加密解密key
     * @return byte[]
     * @throws Exception 加密错误
     */
    public static byte[] deriveKey() throws Exception {
        byte[] seed = {};
        return Rc4Cipher.encryptBytes(seed);
    }

    /**
     * hex -> bytes
     * @param hexStr hex字符串
     * @return bytes
     */
    public static byte[] fromHex(String hexStr) {
        int length = hexStr.length()/2;
        byte[] result = new byte[length];
        for(int i = 0; i < length; ++i)
        {
            int start = i*2;
            String hexByte = hexStr.substring(start, start+2);
            result[i] = Integer.valueOf(hexByte, 16).byteValue();
        }

        return result;
    }

    /**
     * AES-CBC PKCS5Padding加密
     * @param key 加密key
     * @param data 加密内容
     * @return bytes
     * @throws Exception 加密错误
     */
    public static byte[] aesEncrypt(byte[] key,  byte[] data) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // 初始化 AES 加密器
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec,new IvParameterSpec(getIv()));

        return cipher.doFinal(data);
    }

    /**
     * 解密
     * @param encryptedStr  hex字符串
     * @return  解密后的字符串
     */
    public static String decrypt(String encryptedStr) {
        try {
            byte[] encrypted = AesHelper.fromHex(encryptedStr);
            byte[] keyBytes = AesHelper.deriveKey();
            byte[] decrypted = AesHelper.aesDecrypt(keyBytes, encrypted);
            return new String(decrypted);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getIv() {
        try {
            byte[] encodedSeed = "".getBytes("UTF-8");
            byte[] ivSeedBytes = android.util.Base64.decode(encodedSeed, 2);
            if (ivSeedBytes != null) {
                return Rc4Cipher.encryptBytes(ivSeedBytes);
            }
        } catch(Exception ignored) {

        }
        return new byte[16];
    }

    /**
     * AES-CBC PKCS5Padding解密
     * @param key   解密的key
     * @param encrypted 解密的byte[]
     * @return 解密后的bytes
     * @throws Exception 解密异常
     */
    public static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws Exception {
        // 创建密钥
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

        // 初始化 AES 解密器
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec,new IvParameterSpec(getIv()));

        return cipher.doFinal(encrypted);
    }
}
