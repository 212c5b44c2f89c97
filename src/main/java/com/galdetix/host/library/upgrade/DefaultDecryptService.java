/*
 * Detects and decrypts plugin files kept in the app's assets. isAssetFileEncrypted opens the asset
 * and compares its first MAGIC.length bytes with MAGIC. decryptFile repeats that check, then
 * streams the remaining bytes into the output file, XOR-ing each with a byte of the default key
 * chosen by its offset after the header. Both use readFully to read the header completely even
 * when reads return short.
 */
package com.galdetix.host.library.upgrade;

import android.content.Context;

import com.galdetix.host.library.imp.IDecryptService;

import app.util.HostLog;
import app.util.XorCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The default plugin decryption: an encrypted asset starts with the 8-byte MAGIC header, and its
 * remaining bytes are XOR-ed with the host's default XOR key (the same key as the update
 * requests). An asset without the header is a plain plugin file.
 */
public class DefaultDecryptService implements IDecryptService {

    public static final byte[] MAGIC = "PLGENC01".getBytes(StandardCharsets.US_ASCII);

    public DefaultDecryptService() {
    }

    @Override
    public boolean isAssetFileEncrypted(Context context, String assetName) {
        if (context == null || assetName == null) {
            return false;
        }
        // An asset that cannot be opened or read counts as not encrypted. One shorter than the
        // header reads fewer bytes and fails the length check.
        try (InputStream in = context.getAssets().open(assetName)) {
            byte[] header = new byte[MAGIC.length];
            int read = readFully(in, header);
            return read == MAGIC.length && Arrays.equals(header, MAGIC);
        } catch (IOException e) {
            // no such asset: nothing to decrypt
            return false;
        }
    }

    @Override
    public boolean decryptFile(Context context, String assetName, File out) {
        if (context == null || assetName == null || out == null) {
            return false;
        }
        byte[] key = XorCodec.DEFAULT_KEY.getBytes(StandardCharsets.US_ASCII);
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream os = new FileOutputStream(out)) {
            byte[] header = new byte[MAGIC.length];
            // Same header check as isAssetFileEncrypted; the header bytes themselves are not
            // written to out.
            if (readFully(in, header) != MAGIC.length || !Arrays.equals(header, MAGIC)) {
                return false;
            }
            byte[] buffer = new byte[10 * 1024];
            long position = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    // The key index counts from the first byte after the header and carries across
                    // buffer reads. With a 4-byte key, body offset 10245 uses key[1] whichever
                    // buffer it arrives in.
                    buffer[i] = (byte) (buffer[i] ^ key[(int) ((position + i) % key.length)]);
                }
                position += n;
                os.write(buffer, 0, n);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            HostLog.error("decrypt plugin asset failed: " + e.getMessage());
            // Removes a partly written output so a failed decryption leaves no truncated plugin
            // file.
            if (out.exists()) {
                out.delete();
            }
            return false;
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        // Loops because read may return fewer bytes than asked. It stops early at end of stream,
        // so the result can be less than buffer.length.
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }
}
