/*
 * Builds a Base64 token from the key's bytes masked with the MD5 string of the data, so the output
 * length follows the key, not the data.
 */
package app.push.util;

import android.text.TextUtils;
import android.util.Base64;

import app.util4.HashUtils;

public class Md5XorCodec {
    public final static String EMPTY = "";

    /**
     *  参数做md5并使用指定key做异或操作
     */
    public static String encodeWithMd5Key(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return EMPTY;
        }
        String md5String = HashUtils.md5(data);
        if(TextUtils.isEmpty(md5String)){
            return EMPTY;
        }
        byte [] conBytes = key.getBytes();
        int conLen = conBytes.length;
        byte[] rets = new byte[conLen];
        int keyLen = md5String.length();
        int conIndex;
        // Byte i of the key is XORed with digest character i % keyLen, so a key longer than the
        // digest string reuses the digest's characters from the start.
        for(conIndex = 0;conIndex<conLen;conIndex++){
            byte conByte = conBytes[conIndex];
            char charOf = md5String.charAt(conIndex % keyLen);
            rets[conIndex] = (byte)(conByte ^ charOf);
        }
        String des = EMPTY;
        try {
            // DEFAULT flags may add line breaks, including a trailing newline. An encoding failure
            // leaves the result empty.
            byte [] tempStrBytes = Base64.encode(rets,Base64.DEFAULT);
            des = new String(tempStrBytes,"UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return des;
    }
}
