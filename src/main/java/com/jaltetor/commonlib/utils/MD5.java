/*
 * Produces lowercase hexadecimal MD5 digests of files and strings, plus the byte-to-hex helpers
 * they use. getFileMD5String memory-maps the whole file and returns null on any failure.
 * getLocalFileMd5 streams the file in 1024-byte chunks and returns "" on failure or when the file
 * is missing. Each digest method returns 32 hex characters on success.
 */
package com.jaltetor.commonlib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toHexString(byte[] b) {
        if (b == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Works high nibble first: the inner loop writes it, then reloads temp with the low
            // nibble for the second pass, so byte 0xA7 gives "a7". >>> sign-extends a negative
            // byte to int first, and the & 0xF mask keeps only the four bits wanted.
            int temp = (b[i] >>> 4) & 0xF;
            for (int j = 0; j < 2; j++) {
                if (temp >= 0 && temp <= 9) {
                    sb.append((char) (temp + '0'));
                } else {
                    sb.append((char) (temp - 10 + 'a'));
                }
                temp = b[i] & 0xF;
            }
        }
        return sb.toString();
    }

    public static String toHexString(byte b[], int off, int len) {
        // Capacity is two characters per byte. The caller must keep off through off+len inside the
        // array.
        StringBuffer buf = new StringBuffer(len * 2);
        int end = off + len;
        for (int i = off; i < end; i++) {
            appendHexPair(b[i], buf);
        }
        return buf.toString();
    }

    public static void appendHexPair(byte b, StringBuffer buf) {
        // Masking with 0xf0 before the shift keeps negative bytes in range 0–15, so -1 (0xFF)
        // gives "ff". A null buffer makes this a no-op.
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0xf];
        if (buf != null) {
            buf.append(c0);
            buf.append(c1);
        }
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) return "";
        return toHexString(b, 0, b.length);
    }

    public static String getFileMD5String(File file) {
        if (file == null)
            return "";
        FileInputStream in = null;
        try {
            java.security.MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            // Maps the whole file as one region from offset 0. Any exception, such as a missing
            // file, is swallowed and ends in the null return.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            digest.update(byteBuffer);
            return bytesToHex(digest.digest());
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public static String getFileMd5(File file) {
        return getFileMD5String(file);
    }

    public static String getLocalFileMd5(File file) {
        if (file == null || !file.exists()) {
            return "";
        }

        byte[] buf = new byte[1024];
        int readCount = 0;
        FileInputStream fileInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            fileInputStream = new FileInputStream(file);
            // read returns -1 at end of file, and only the bytes actually read are fed to the
            // digest.
            while ((readCount = fileInputStream.read(buf, 0, buf.length)) != -1) {
                messageDigest.update(buf, 0, readCount);
            }

            return toHexString(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMd5(String string) {
        // A null or empty string returns "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which decides the exact bytes hashed for
            // non-ASCII text.
            messageDigest.update(string.getBytes());
            byte[] resultBytes = messageDigest.digest();
            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < resultBytes.length; offset++) {
                i = resultBytes[offset];
                // Turns the signed byte into 0–255 and pads values below 16 with a zero. For
                // example, -16 becomes 240 and gives "f0", and 5 gives "05".
                if (i < 0) i += 256;
                if (i < 16) buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            string = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            string = null;
        }
        return string;
    }
}
