/*
 * Converts byte arrays to lowercase hex text and computes MD5 digests of files and strings as such
 * text. appendHex and bytesToHexRange build hex from the HEX_DIGITS table, while bytesToLowerHex
 * computes the same characters arithmetically, so each digest method returns 32 lowercase
 * characters on success. The file and string methods differ in how they report failure: some
 * return "" and others return null.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {

    public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static void appendHex(byte b, StringBuffer sb) {
        // The byte is sign-extended to int, and the 0xf0 mask keeps only bits 4 to 7 before the
        // shift; for b = -1 (0xFF) both indexes are 15, so the pair written is "ff".
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        if (sb != null) {
            sb.append(c0);
            sb.append(c1);
        }
    }

    public static String bytesToHex(byte[] data) {
        if (data == null)
            return "";
        return bytesToHexRange(data, 0, data.length);
    }

    /**
     * 转换多个字符到16进制字符串
     *
     * @param data   字符数组
     * @param offset 起始索引
     * @param len    转化长度
     * @return 16进制字符串
     */
    public static String bytesToHexRange(byte[] data, int offset, int len) {

        // Expects offset through offset + len - 1 to lie inside data; otherwise data[i] throws
        // ArrayIndexOutOfBoundsException. Capacity is two characters per byte.
        StringBuffer sb = new StringBuffer(len * 2);  //16进制位数为2
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            appendHex(data[i], sb);
        }
        return sb.toString();
    }

    /**
     * byte数组转String,使用小写16进制字符
     */
    public static String bytesToLowerHex(byte[] b) {
        if (b == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int currentPos = 0; currentPos < b.length; ++currentPos) {
            // The unsigned shift and mask with 15 extract the high nibble even for negative bytes;
            // the loop runs exactly twice, writing the high nibble and then the low one. For 0x3C:
            // 3 becomes 48 + 3, '3', and 12 becomes 97 + 2, 'c', giving "3c".
            int bv = b[currentPos];
            // mask高4位
            int nibble = (bv >>> 4) & 15;
            int pass = 0;

            while (true) {
                if (nibble >= 0 && nibble <= 9) {
                    sb.append((char) (48 + nibble));
                } else {
                    sb.append((char) (97 + (nibble - 10)));
                }
                // mask低4位

                nibble = bv & 15;
                if (pass >= 1) {
                    break;
                }
                pass++;
            }
        }
        return sb.toString();
    }

    /**
     * 将文件转换成字符串MD5值 开销大
     */
    public static String mappedFileMd5(File file) {
        if (file == null)
            return "";
        FileInputStream in = null;
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            FileChannel fileChannel = in.getChannel();
            // Maps the whole file read-only, from offset 0 to its current length, and feeds the
            // mapped buffer to the digest in one update call.
            MappedByteBuffer byteBuffer = fileChannel.map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            md5 = bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (Exception ignored) {

                }
            }
        }
        // Any exception, including a missing file, leaves md5 null, so this returns null there but
        // "" for a null file.
        return md5;
    }

    public static String fileMd5(File file) {
        return mappedFileMd5(file);
    }

    /**
     * 流的方式获取文件的MD5值  流的方式体量小，开销小
     */
    public static String streamFileMd5(File file) {
        String value = "";
        // Returns "" for a null or missing file and also when reading or hashing fails, because
        // value is only replaced after a complete digest.
        if (file != null && file.exists()) {
            FileInputStream in = null;
            byte[] buffer = new byte[1024];
            int len;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                value = bytesToLowerHex(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * 字符串MD5值
     *
     * @param str 字符串
     * @return MD5值
     */
    public static String stringMd5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which on Android is UTF-8.
            digest.update(str.getBytes());
            byte messageDigest[] = digest.digest();
            // to HexString
            StringBuffer hexString = new StringBuffer("");
            for (int offset = 0; offset < messageDigest.length; offset++) {
                int b = messageDigest[offset];
                // Adds 256 to map the signed byte into 0 to 255, and values below 16 get a leading
                // "0" because Integer.toHexString gives one digit for them: byte -16 becomes 240,
                // "f0", and 5 becomes "05".
                if (b < 0) {
                    b += 256;
                }
                if (b < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(b));
            }
            md5 = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null, not "", when MD5 is unavailable.
        return md5;
    }
}
