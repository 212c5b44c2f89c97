package app.identity;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The file that keeps this install's device id: one line in the app's files directory. The id is
 * made the first time the file is read: 24 characters, the URL-safe Base64 of 4 bytes of creation
 * time (seconds) and 14 random bytes.
 */
public class DeviceIdFile {

    public static final String FILE_NAME = ".device_id";

    public final String rawLine;

    public DeviceIdFile(String rawLine) {
        this.rawLine = rawLine;
    }

    /** The line as stored, with its line break; "" when there is no id. */
    public String getRawLine() {
        return rawLine;
    }

    /** The id without the line break; "" when there is no id. */
    public String getRawValue() {
        return rawLine.trim();
    }

    /**
     * Reads the id file, creating it with a new id when it is missing or empty. Never returns null;
     * a null context or an unwritable directory gives an empty id.
     */
    public static synchronized DeviceIdFile read(Context context) {
        if (context == null) {
            return new DeviceIdFile("");
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        String line = readText(file);
        if (line.trim().isEmpty()) {
            line = newId() + "\n";
            if (!writeText(file, line)) {
                return new DeviceIdFile("");
            }
        }
        return new DeviceIdFile(line);
    }

    public static String newId() {
        byte[] random = new byte[14];
        new SecureRandom().nextBytes(random);
        ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.putInt((int) (System.currentTimeMillis() / 1000L));
        buffer.put(random);
        return Base64.encodeToString(buffer.array(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String readText(File file) {
        if (!file.isFile()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) Math.min(file.length(), 4096)];
            int n = in.read(data);
            return n <= 0 ? "" : new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean writeText(File file, String text) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
