package com.jaltetor.upgradecore.update;

import com.jaltetor.commonlib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes a distribution channel into a package: a copy of the package with an empty entry
 * "META-INF/channel_CHANNEL", which is where the app reads its channel from
 * (app.util2.ChannelInfo.getMetaInfChannel). Channel entries already in the package are left out
 * of the copy.
 */
public final class MergeEngine {

    public static final String TAG = "MergeEngine";
    public static final String CHANNEL_PREFIX = "META-INF/channel_";

    private MergeEngine() {
    }

    /**
     * The copy "NAME_CHANNEL.apk" next to file, or null when the package cannot be read, is signed
     * with scheme v2 or later (whose signature any rewrite breaks) or the channel has characters a
     * file name cannot hold.
     */
    public static File writeChannel(File file, String channel) {
        if (file == null || !file.isFile() || channel == null || channel.isEmpty()
                || channel.contains("/") || channel.contains("\\")) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        File out = new File(file.getParentFile(), base + "_" + channel + ".apk");
        byte[] buffer = new byte[32 * 1024];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            if (hasSigningBlock(file)) {
                throw new IOException("signed with scheme v2 or later: " + file);
            }
            ZipEntry entry;
            boolean any = false;
            while ((entry = in.getNextEntry()) != null) {
                any = true;
                if (entry.getName().startsWith(CHANNEL_PREFIX)) {
                    continue;
                }
                copyEntry(entry, in, zip, buffer);
            }
            if (!any) {
                throw new IOException("not a package: " + file);
            }
            zip.putNextEntry(new ZipEntry(CHANNEL_PREFIX + channel));
            zip.closeEntry();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "write channel failed", e);
            out.delete();
            return null;
        }
        return out;
    }

    /**
     * Whether the package has an APK Signing Block (scheme v2 or later): its magic ends right
     * before the central directory, whose offset the end-of-central-directory record gives.
     */
    private static boolean hasSigningBlock(File file) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The end record is 22 bytes and a comment of at most 65535, found from the back.
            byte[] tail = new byte[(int) Math.min(raf.length(), 22 + 65535)];
            raf.seek(raf.length() - tail.length);
            raf.readFully(tail);
            ByteBuffer end = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            for (int at = tail.length - 22; at >= 0; at--) {
                if (end.getInt(at) == 0x06054b50) {
                    long directory = end.getInt(at + 16) & 0xffffffffL;
                    if (directory < 16) {
                        return false;
                    }
                    byte[] magic = new byte[16];
                    raf.seek(directory - 16);
                    raf.readFully(magic);
                    return Arrays.equals(magic, "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
                }
            }
            return false;
        }
    }

    private static void copyEntry(ZipEntry entry, InputStream in, ZipOutputStream zip, byte[] buffer) throws IOException {
        ZipEntry copy = new ZipEntry(entry.getName());
        copy.setTime(entry.getTime());
        if (entry.getMethod() == ZipEntry.STORED) {
            // Stored entries keep their layout; size and CRC must be known up front.
            copy.setMethod(ZipEntry.STORED);
            copy.setSize(entry.getSize());
            copy.setCompressedSize(entry.getSize());
            copy.setCrc(entry.getCrc());
        }
        zip.putNextEntry(copy);
        int n;
        while ((n = in.read(buffer)) > 0) {
            zip.write(buffer, 0, n);
        }
        zip.closeEntry();
    }
}
