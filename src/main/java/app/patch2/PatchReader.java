/*
 * Parses and validates the header of a file-by-file patch before any delta is applied.
 * readPatchPlan reads the fields in fixed order through a DataInputStream and returns a PatchPlan
 * with one PatchEntry per delta. Negative counts, sizes and offsets, unordered or overlapping
 * ranges, and unknown enum values all end in an IOException. The fixed prefix is 20 bytes (8
 * identifier, 4 flags, 8 size). Each old-file range takes 16 bytes, each new-file range 20, and
 * each delta 41.
 */
package app.patch2;

import com.google.archivepatcher.shared.JreDeflateParameters;
import com.google.archivepatcher.shared.PatchConstants;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import patch.PatchSegment;

/**
 * Reads the header of a file-by-file patch into a {@link PatchPlan}, leaving the stream at the
 * first delta. Big-endian layout: the 8-byte identifier "GFbFv1_0", 4 bytes of flags, the size of
 * the delta-friendly old file; the old-file ranges to uncompress (count, then offset and length
 * each); the new-file ranges to recompress (count, then offset, length, compatibility window,
 * level, strategy, nowrap each); the deltas (count, then format, old offset and length, new offset
 * and length, delta length each). Only as many bytes as the header holds are read.
 */
public class PatchReader {

    public PatchPlan readPatchPlan(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        byte[] identifier = new byte[PatchConstants.IDENTIFIER.length()];
        // A header that ends early makes readFully or a later read throw EOFException.
        data.readFully(identifier);
        if (!PatchConstants.IDENTIFIER.equals(new String(identifier, StandardCharsets.US_ASCII))) {
            throw new IOException("not a file-by-file patch");
        }
        // The four flag bytes are read only to move past them.
        data.readInt(); // flags, none defined
        long oldLength = checkNonNegative(data.readLong(), "old file size");

        // A negative count is rejected before it sizes the list.
        int uncompressCount = checkCount(data.readInt(), "old-file ranges");
        List<PatchSegment<Void>> uncompressedRanges = new ArrayList<>(uncompressCount);
        long lastEnd = 0;
        for (int i = 0; i < uncompressCount; i++) {
            long offset = checkNonNegative(data.readLong(), "range offset");
            long length = checkNonNegative(data.readLong(), "range length");
            // Ranges must be sorted and must not overlap, though they may touch. (0,10) followed
            // by (10,5) passes, while (0,10) followed by (8,5) fails.
            if (offset < lastEnd) {
                throw new IOException("old-file ranges overlap or are out of order");
            }
            lastEnd = offset + length;
            uncompressedRanges.add(new PatchSegment<Void>(offset, length, null));
        }

        int recompressCount = checkCount(data.readInt(), "new-file ranges");
        List<PatchSegment<JreDeflateParameters>> deflateRanges = new ArrayList<>(recompressCount);
        // The new-file ranges are checked for order on their own, starting again from 0.
        lastEnd = 0;
        for (int i = 0; i < recompressCount; i++) {
            long offset = checkNonNegative(data.readLong(), "range offset");
            long length = checkNonNegative(data.readLong(), "range length");
            if (offset < lastEnd) {
                throw new IOException("new-file ranges overlap or are out of order");
            }
            lastEnd = offset + length;
            byte window = data.readByte();
            if (PatchConstants.CompatibilityWindowId.fromPatchValue(window) == null) {
                throw new IOException("unknown compatibility window " + window);
            }
            // Level and strategy are read as unsigned bytes (0 to 255). nowrap stands for a
            // boolean and must be 0 or 1.
            int level = data.readUnsignedByte();
            int strategy = data.readUnsignedByte();
            int nowrap = data.readUnsignedByte();
            if (nowrap > 1) {
                throw new IOException("bad nowrap value " + nowrap);
            }
            try {
                deflateRanges.add(new PatchSegment<>(offset, length, JreDeflateParameters.of(level, strategy, nowrap == 1)));
            } catch (IllegalArgumentException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        int deltaCount = checkCount(data.readInt(), "deltas");
        List<PatchEntry> entries = new ArrayList<>(deltaCount);
        for (int i = 0; i < deltaCount; i++) {
            // Each delta is one format byte followed by five longs, 1 + 5 × 8 = 41 bytes.
            byte formatValue = data.readByte();
            PatchConstants.DeltaFormat format = PatchConstants.DeltaFormat.fromPatchValue(formatValue);
            if (format == null) {
                throw new IOException("unknown delta format " + formatValue);
            }
            // The delta ranges are checked only for sign, not for order or against the file size.
            long oldOffset = checkNonNegative(data.readLong(), "delta old offset");
            long oldRangeLength = checkNonNegative(data.readLong(), "delta old length");
            long newOffset = checkNonNegative(data.readLong(), "delta new offset");
            long newLength = checkNonNegative(data.readLong(), "delta new length");
            long deltaLength = checkNonNegative(data.readLong(), "delta length");
            entries.add(new PatchEntry(format, new PatchSegment<Void>(oldOffset, oldRangeLength, null),
                    new PatchSegment<Void>(newOffset, newLength, null), deltaLength));
        }
        return new PatchPlan(uncompressedRanges, oldLength, deflateRanges, entries);
    }

    /**
     * The message names the field and its value, e.g. "bad range length: -1".
     */
    private static long checkNonNegative(long value, String what) throws IOException {
        if (value < 0) {
            throw new IOException("bad " + what + ": " + value);
        }
        return value;
    }

    private static int checkCount(int value, String what) throws IOException {
        if (value < 0) {
            throw new IOException("bad count of " + what + ": " + value);
        }
        return value;
    }
}
