/*
 * Stores Serializable objects as strings. serialize writes Java serialization bytes, then
 * encodeBytes maps each byte to two letters; deserialize reverses both steps through
 * PrefObjectInputStream. loadObject reads the encoded string by key from SharedPrefAccessor and
 * decodes it.
 */
package com.melvinex.core.repository.prefs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PrefSerializer {

    /**
     * Decodes a string where each byte is written as two letters 'a'..'p' (high nibble, low nibble).
     */
    public static byte[] decodeBytes(String str) {
        // Expects an even length; with an odd length the last loop pass calls charAt(i + 1) past
        // the end and throws StringIndexOutOfBoundsException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            // High nibble first, then the low nibble is added. Example: "pp" gives (byte) 240 =
            // -16, then -16 + 15 = -1, which is 0xFF.
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }

    public static Serializable deserialize(String str) throws IOException,
            ClassNotFoundException {
        // Null or empty input yields null, matching the empty string that serialize returns for
        // null.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes(str));
        PrefObjectInputStream ois = new PrefObjectInputStream(byteArrayInputStream);
        return (Serializable) ois.readObject();
    }

    public static String encodeBytes(byte[] bytes) {
        StringBuilder strBuf = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift removes sign extension. Example: byte -1 (0xFF) gives "pp",
            // and byte 0x1A gives "bk".
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ('a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ('a')));
        }

        return strBuf.toString();
    }

    public static Serializable loadObject(String key) {
        Serializable o = null;
        try {
            String encoded = SharedPrefAccessor.getInstance().getString(key);
            o = PrefSerializer.deserialize(encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    public static String serialize(Serializable obj) throws IOException {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
        objectOutputStream.writeObject(obj);
        // Closing flushes the stream's buffered data, so toByteArray sees the complete serialized
        // form.
        objectOutputStream.close();
        return encodeBytes(outputStream.toByteArray());
    }
}
