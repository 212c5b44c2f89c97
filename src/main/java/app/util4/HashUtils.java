/*
 * Computes MD5 digests as lowercase hexadecimal text, either of a string's bytes or of a whole
 * file's contents read through a read-only memory mapping. `md5` converts the digest with its own
 * loop. `fileMd5` goes through `toHexString`, which calls `toHexRange`, which calls
 * `appendHexByte` for each byte using the HEX_DIGITS table. Both digest methods print any
 * exception and return an empty string instead of throwing.
 */
package app.util4;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * HashUtils 的核心作用是提供 MD5 相关工具方法，并提供字节转十六进制字符串的封装。
 * 文本 MD5：对传入字符串做 MD5
 * 文件 MD5：映射文件内容后计算 MD5
 */
public class HashUtils {
    /**
     * 对字符串做 MD5 运算并输出十六进制字符串。
     *
     * @param string string。
     * @return 处理结果，输入为空或出错时返回空字符串。
     */
    public static String md5(String string) {
        // Null and empty input both return an empty string without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // `getBytes()` with no argument encodes with the platform default charset.
            md5.update(string.getBytes());
            byte[] bytes = md5.digest();
            StringBuffer result = new StringBuffer("");
            int i;
            for (i = 0; i < bytes.length; i++) {
                int temp = bytes[i];
                // Bytes are signed, so negatives are shifted into 0..255: byte -1 becomes 255 and
                // prints as "ff".
                if (temp < 0) {
                    temp += 256;
                }
                // This pads single-digit values so every byte gives two characters: 10 alone would
                // print "a", so "0" comes first to make "0a".
                if (temp < 16) {
                    result.append("0");
                }
                result.append(Integer.toHexString(temp));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 将单个字节以两位十六进制字符追加到缓冲区。
     *
     * @param input input。
     * @param appender appender。
     */
    public static void appendHexByte(byte input, StringBuffer appender) {
        // The byte is promoted to int before masking, so its sign drops out: byte -1 gives `(0xF0
        // >> 4) = 15` and `0xF = 15`, appending "ff", while byte 0x3C appends "3c".
        char c1 = HEX_DIGITS[(input & 0xF0) >> 4];
        char c2 = HEX_DIGITS[input & 0xF];
        appender.append(c1);
        appender.append(c2);
    }

    /**
     * 将二进制字节数组转换为十六进制字符串。
     *
     * @param bytes bytes。
     * @return 转换后的字符串。
     */
    public static String toHexString(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

    /**
     * 将字节数组中从 start 开始的 count 个字节转换为十六进制字符串。
     *
     * @param bytes bytes。
     * @param start 起始下标。
     * @param count 字节数。
     * @return 转换后的字符串。
     */
    public static String toHexRange(byte[] bytes, int start, int count) {
        // This converts indices start through start+count-1; for example, start 2 and count 3
        // cover bytes 2, 3 and 4. A range past the array end throws
        // ArrayIndexOutOfBoundsException.
        StringBuffer hexval = new StringBuffer(count * 2);
        int end = count + start;
        while (start < end) {
            appendHexByte(bytes[start], hexval);
            start++;
        }
        return hexval.toString();
    }

    /**
     * 针对文件内容计算MD5摘要。
     *
     * @param file file。
     * @return 处理结果。
     */
    public static String fileMd5(File file) {
        if (file == null) {
            return "";
        }
        FileInputStream in = null;
        MappedByteBuffer buffer = null;
        String fileMd5 = "";
        try {
            in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            // This maps from offset 0 for `file.length()` bytes, so the digest covers the file at
            // the size it had at this moment.
            buffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buffer);
            byte[] mdbytes = digest.digest();
            fileMd5 = HashUtils.toHexString(mdbytes);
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
        return fileMd5;
    }

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};
}
