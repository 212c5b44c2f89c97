/*
 * Converts bytes to lowercase hex and computes MD5 digests of files, strings and byte arrays as
 * two hex digits per digest byte. Three encoders produce the same text: toHex and toHexRange work
 * through appendHexByte and the HEX_DIGITS table, bytesToHexCompact computes character codes, and
 * md5String and md5Bytes format with Integer.toHexString. The digest methods return an empty
 * string rather than throwing when hashing fails.
 */
package com.melvinex.core.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * Indexed by a nibble value from 0 to 15 to get its lowercase hex digit.
     */
    public static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};


    /**
     * The high nibble is masked with 240 (0xF0) before the shift, so a negative byte's sign
     * extension cannot index past the table; -1 (0xFF) gives 'f' and 'f'. A null buffer still
     * computes both digits but appends nothing.
     */
    public static void appendHexByte(byte val, StringBuffer retbuf) {
        char c0 = HEX_DIGITS[(val & 240) >> 4];
        char c1 = HEX_DIGITS[val & 15];
        if (retbuf != null) {
            retbuf.append(c0);
            retbuf.append(c1);
        }

    }

    public static String toHex(byte[] data) {
        return toHexRange(data, 0, data.length);
    }

    /**
     * Encodes data[start] through data[start + len - 1] into a buffer presized to two characters
     * per byte. Indices outside the array throw ArrayIndexOutOfBoundsException. Because toHex
     * passes data.length, a null array throws NullPointerException there.
     */
    public static String toHexRange(byte[] data, int start, int len) {
        StringBuffer resultBuffer = new StringBuffer(len * 2);
        for (int i = start; i < start + len; ++i) {
            appendHexByte(data[i], resultBuffer);
        }
        return resultBuffer.toString();
    }

    /**
     * Computes digit characters directly: values 0 to 9 map to code 48 ('0') plus the value, and
     * 10 to 15 map to 'a' onward (code 97). For example, 0x3C gives '3' then 'c'. The inner loop
     * runs exactly twice, high nibble first, with cc counting the passes. A null array yields an
     * empty string.
     */
    public static String bytesToHexCompact(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char c;
        final StringBuilder hb = new StringBuilder();
        int bi;
        for (int i = 0; i < bytes.length; ++i) {
            // The unsigned shift runs before the mask, and the mask keeps the result in 0 to 15
            // even though a negative byte is sign-extended to int.
            bi = (bytes[i] >>> 4 & 0xF);
            int cc = 0;
            // first pass writes the high nibble, second pass the low nibble
            while (true) {
                if (bi >= 0 && bi <= 9) {
                    c = (char) (48 + bi);
                } else {
                    c = (char) (97 + (bi - 10));
                }
                hb.append(c);
                bi = (bytes[i] & 0xF);
                if (cc++ >= 1) {
                    break;
                }
            }
        }
        return hb.toString();
    }

    /**
     * Maps the whole file read-only and feeds the mapped buffer to MD5 in a single update, so the
     * file length at call time decides how many bytes are hashed. A missing file or any other
     * failure returns an empty string, and the stream is closed in finally either way.
     */
    public static String md5OfFile(File file) {
        if (file == null) {
            return "";
        }
        MessageDigest messageDigest;
        FileInputStream fis = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            MappedByteBuffer byteBuffer = fis.getChannel()
                    .map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            messageDigest.update(byteBuffer);
            byte[] result = messageDigest.digest();
            return toHex(result);
        } catch (Exception ex) {
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    public static String md5File(File file) {
        return md5OfFile(file);
    }

    /**
     * Hashes the file in 1024-byte reads instead of mapping it, then formats with
     * bytesToHexCompact, which gives the same lowercase text as md5OfFile for the same contents. A
     * null or missing file returns an empty string before any stream is opened.
     */
    public static String md5FileStreamed(File file) {
        String result = "";
        if (file == null || !file.exists()) {
            return result;
        }

        byte[] digestData = new byte[1024];

        MessageDigest digest = null;
        FileInputStream in = null;

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(digestData, 0, digestData.length)) != -1) {
                digest.update(digestData, 0, len);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return result;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This point is reached only when the read loop finishes without an exception, because the
        // catch returns early, so digest is set here.
        byte[] dig = digest.digest();
        result = bytesToHexCompact(dig);
        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset, and null or empty input returns
     * an empty string. Adding 256 turns a negative byte into its unsigned value, so -16 becomes
     * 240 ("f0"). Values below 16 get a leading zero, so every byte yields two digits.
     */
    public static String md5String(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            java.security.MessageDigest alg = java.security.MessageDigest.getInstance("MD5");
            alg.update(s.getBytes());
            byte[] digesta = alg.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digesta.length; i++) {
                int j = (int) digesta[i];
                if (j < 0) {
                    j = j + 256;
                }
                if (j < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(j));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same two-digit formatting as md5String but works on raw bytes. Any exception is
     * printed and leaves the empty-string result.
     */
    public static String md5Bytes(byte[] data) {
        String result = "";
        try {
            MessageDigest alg = MessageDigest.getInstance("MD5");
            alg.update(data);
            byte[] digesta = alg.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digesta.length; i++) {
                int j = digesta[i];
                if (j < 0) {
                    j = j + 256;
                }

                if (j < 16) {
                    hexString.append("0");
                }

                hexString.append(Integer.toHexString(j));
            }
            result = hexString.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
