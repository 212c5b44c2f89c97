// Part of the stand-in for the upgrade server (see UpgradeServer): makes the file-by-file patch
// the server names, from the installed (old) package to the new one, in the layout the app's
// app.patch2.PatchReader and delta.DefaultDeltaApplier read. Deflated zip entries of the old
// package are listed to be uncompressed; deflated entries of the new package that java.util.zip
// reproduces at some level and strategy are written uncompressed and listed to be recompressed;
// the two delta-friendly blobs are then diffed (bsdiff layout, block matching) and the whole patch
// is raw-deflated. Files that are not zips are diffed as they are.
package standin.upgrade;

import com.google.archivepatcher.shared.DeltaFriendlyFile;
import com.google.archivepatcher.shared.JreDeflateParameters;
import com.google.archivepatcher.shared.PatchConstants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import patch.PatchSegment;
import patch.ZlibCompatibilityChecker;

/**
 * Builds the file-by-file patch in memory. deflatedEntries locates the deflated zip entries, and
 * the old ones are inflated into a delta-friendly blob. New entries that findParameters can
 * reproduce are spliced in uncompressed, each with a recompression record. bsdiff then diffs the
 * two blobs, and make writes the header, the instructions and the delta before raw-deflating the
 * result. Unlike archive-patcher's own generator, which finds matches by suffix sorting and
 * accepts near matches, bsdiff here takes only exact runs that begin with an 8-byte key, and it
 * uses the first place in the old blob where that key occurs.
 */
public final class PatchMaker {

    private static final int MATCH_KEY = 8;

    private PatchMaker() {
    }

    /** The raw-deflated patch that turns oldFile into newFile. */
    public static byte[] make(byte[] oldFile, byte[] newFile) throws IOException {
        List<PatchSegment<Void>> uncompress = new ArrayList<>();
        // Every deflated old entry is listed, whether or not it changed or has a counterpart in
        // the new package. Archive-patcher's planner instead leaves an old entry compressed when
        // its compressed bytes are unchanged or when the matching new entry cannot be
        // recompressed.
        for (Entry e : deflatedEntries(oldFile)) {
            uncompress.add(new PatchSegment<Void>(e.dataOffset, e.compressedSize, null));
        }
        byte[] oldFriendly = deltaFriendly(oldFile, uncompress);

        List<PatchSegment<JreDeflateParameters>> recompress = new ArrayList<>();
        ByteArrayOutputStream newFriendly = new ByteArrayOutputStream(newFile.length * 2);
        int position = 0;
        for (Entry e : deflatedEntries(newFile)) {
            byte[] compressed = Arrays.copyOfRange(newFile, (int) e.dataOffset, (int) (e.dataOffset + e.compressedSize));
            byte[] plain = inflate(compressed);
            JreDeflateParameters params = plain == null ? null : findParameters(plain, compressed);
            if (params == null) {
                continue;
            }
            newFriendly.write(newFile, position, (int) e.dataOffset - position);
            recompress.add(new PatchSegment<>(newFriendly.size(), plain.length, params));
            newFriendly.write(plain, 0, plain.length);
            position = (int) (e.dataOffset + e.compressedSize);
        }
        newFriendly.write(newFile, position, newFile.length - position);
        byte[] newBlob = newFriendly.toByteArray();

        byte[] delta = bsdiff(oldFriendly, newBlob);
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(patch);
        out.write(PatchConstants.IDENTIFIER.getBytes(StandardCharsets.US_ASCII));
        out.writeInt(0);
        out.writeLong(oldFriendly.length);
        out.writeInt(uncompress.size());
        for (PatchSegment<Void> r : uncompress) {
            out.writeLong(r.getOffset());
            out.writeLong(r.getLength());
        }
        out.writeInt(recompress.size());
        for (PatchSegment<JreDeflateParameters> r : recompress) {
            out.writeLong(r.getOffset());
            out.writeLong(r.getLength());
            out.writeByte(PatchConstants.CompatibilityWindowId.DEFAULT_DEFLATE.patchValue);
            out.writeByte(r.getMetadata().level);
            out.writeByte(r.getMetadata().strategy);
            out.writeByte(r.getMetadata().nowrap ? 1 : 0);
        }
        out.writeInt(1);
        out.writeByte(PatchConstants.DeltaFormat.BSDIFF.patchValue);
        out.writeLong(0);
        out.writeLong(oldFriendly.length);
        out.writeLong(0);
        out.writeLong(newBlob.length);
        out.writeLong(delta.length);
        out.write(delta);
        out.flush();

        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        Deflater deflater = new Deflater(9, true);
        try (DeflaterOutputStream deflating = new DeflaterOutputStream(compressed, deflater, 32768)) {
            deflating.write(patch.toByteArray());
        } finally {
            deflater.end();
        }
        return compressed.toByteArray();
    }

    // ------------------------------------------------------------------ zip entries

    static final class Entry {
        long dataOffset;
        long compressedSize;
    }

    /** The deflated entries of a zip, by data offset; none for a file that is not a zip. */
    static List<Entry> deflatedEntries(byte[] zip) {
        List<Entry> entries = new ArrayList<>();
        ByteBuffer b = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        int eocd = -1;
        for (int i = zip.length - 22; i >= Math.max(0, zip.length - 22 - 65535); i--) {
            if (b.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return entries;
        }
        try {
            int count = b.getShort(eocd + 10) & 0xFFFF;
            int cd = b.getInt(eocd + 16);
            int p = cd;
            for (int i = 0; i < count; i++) {
                if (b.getInt(p) != 0x02014b50) {
                    return new ArrayList<>();
                }
                int method = b.getShort(p + 10) & 0xFFFF;
                long compressedSize = b.getInt(p + 20) & 0xFFFFFFFFL;
                int nameLength = b.getShort(p + 28) & 0xFFFF;
                int extraLength = b.getShort(p + 30) & 0xFFFF;
                int commentLength = b.getShort(p + 32) & 0xFFFF;
                long localOffset = b.getInt(p + 42) & 0xFFFFFFFFL;
                int local = (int) localOffset;
                if (b.getInt(local) != 0x04034b50) {
                    return new ArrayList<>();
                }
                long dataOffset = local + 30L + (b.getShort(local + 26) & 0xFFFF) + (b.getShort(local + 28) & 0xFFFF);
                if (method == 8 && compressedSize > 0 && dataOffset + compressedSize <= cd) {
                    Entry e = new Entry();
                    e.dataOffset = dataOffset;
                    e.compressedSize = compressedSize;
                    entries.add(e);
                }
                p += 46 + nameLength + extraLength + commentLength;
            }
        } catch (IndexOutOfBoundsException e) {
            return new ArrayList<>();
        }
        Collections.sort(entries, (x, y) -> Long.compare(x.dataOffset, y.dataOffset));
        return entries;
    }

    private static byte[] deltaFriendly(byte[] file, List<PatchSegment<Void>> ranges) throws IOException {
        File temp = File.createTempFile("patchmaker", ".old");
        try {
            Files.write(temp.toPath(), file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(file.length * 2);
            DeltaFriendlyFile.generateDeltaFriendlyFile(ranges, temp, out, false, 32768);
            return out.toByteArray();
        } finally {
            temp.delete();
        }
    }

    private static byte[] inflate(byte[] compressed) {
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(Arrays.copyOf(compressed, compressed.length + 1));
            ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 3);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput()) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** The settings whose output equals compressed, trying the common level 6 first. */
    private static JreDeflateParameters findParameters(byte[] plain, byte[] compressed) {
        int[] levels = {6, 9, 1, 2, 3, 4, 5, 7, 8};
        // Only strategies 0 and 1 are tried, and always with nowrap true. Archive-patcher's
        // compression diviner also tries strategy 2 and nowrap false, so an entry it could match
        // may be left compressed here.
        for (int strategy = 0; strategy <= 1; strategy++) {
            for (int level : levels) {
                if (Arrays.equals(ZlibCompatibilityChecker.deflate(plain, level, strategy), compressed)) {
                    return JreDeflateParameters.of(level, strategy, true);
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ bsdiff

    /** A bsdiff delta (ENDSLEY/BSDIFF43, uncompressed) from oldBlob to newBlob. */
    static byte[] bsdiff(byte[] oldBlob, byte[] newBlob) throws IOException {
        Map<Long, Integer> index = new HashMap<>();
        for (int i = 0; i + MATCH_KEY <= oldBlob.length; i++) {
            index.putIfAbsent(key(oldBlob, i), i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("ENDSLEY/BSDIFF43".getBytes(StandardCharsets.US_ASCII));
        writeOfft(out, newBlob.length);

        int newPos = 0;
        int diffStart = 0;     // new position of the pending record's diff
        int diffOld = 0;       // old position of the pending record's diff
        int diffLength = 0;
        int extraStart = 0;    // new position of the bytes after the pending diff
        boolean pending = false;
        while (newPos < newBlob.length) {
            Integer match = newPos + MATCH_KEY <= newBlob.length ? index.get(key(newBlob, newPos)) : null;
            if (match == null) {
                newPos++;
                continue;
            }
            int length = 0;
            while (newPos + length < newBlob.length && match + length < oldBlob.length
                    && newBlob[newPos + length] == oldBlob[match + length]) {
                length++;
            }
            if (pending) {
                // The pending record ends with the unmatched bytes and moves the old position to
                // this match.
                writeRecord(out, oldBlob, newBlob, diffStart, diffOld, diffLength, extraStart, newPos - extraStart,
                        match - (diffOld + diffLength));
            } else {
                // The applier starts at old position 0: a first record with no diff carries the
                // bytes before the first match and seeks to it.
                writeRecord(out, oldBlob, newBlob, 0, 0, 0, 0, newPos, match);
            }
            pending = true;
            diffStart = newPos;
            diffOld = match;
            diffLength = length;
            newPos += length;
            extraStart = newPos;
        }
        if (pending) {
            writeRecord(out, oldBlob, newBlob, diffStart, diffOld, diffLength, extraStart, newBlob.length - extraStart, 0);
        } else if (newBlob.length > 0) {
            writeRecord(out, oldBlob, newBlob, 0, 0, 0, 0, newBlob.length, 0);
        }
        return out.toByteArray();
    }

    private static void writeRecord(ByteArrayOutputStream out, byte[] oldBlob, byte[] newBlob, int diffStart, int diffOld,
            int diffLength, int extraStart, int extraLength, long seek) {
        writeOfft(out, diffLength);
        writeOfft(out, extraLength);
        writeOfft(out, seek);
        for (int i = 0; i < diffLength; i++) {
            out.write((byte) (newBlob[diffStart + i] - oldBlob[diffOld + i]));
        }
        out.write(newBlob, extraStart, extraLength);
    }

    private static long key(byte[] data, int at) {
        long k = 0;
        for (int i = 0; i < MATCH_KEY; i++) {
            k = (k << 8) | (data[at + i] & 0xFF);
        }
        return k;
    }

    private static void writeOfft(ByteArrayOutputStream out, long value) {
        long magnitude = Math.abs(value);
        for (int i = 0; i < 8; i++) {
            int b = (int) ((magnitude >>> (8 * i)) & 0xFF);
            if (i == 7 && value < 0) {
                b |= 0x80;
            }
            out.write(b);
        }
    }
}
