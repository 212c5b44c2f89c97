/*
 * Holds what is read from a patch header. It contains the old file's uncompressed ranges and
 * length, the deflate ranges used to recompress the new output, and the delta entries.
 * TempFileDeltaApplier uses the uncompressed ranges and old length to build the delta-friendly old
 * file. The deflate ranges go to DeflateRecompressStream. The lists are stored as given.
 */
package app.patch2;

import com.google.archivepatcher.shared.JreDeflateParameters;

import java.util.List;

import patch.PatchSegment;

public class PatchPlan {
    /**
     * Passed to DeltaFriendlyFile.generateDeltaFriendlyFile together with the old file.
     */
    public final List<PatchSegment<Void>> uncompressedRanges;

    public final List<PatchSegment<JreDeflateParameters>> deflateRanges;
    /**
     * Used as the size passed to PatchWriter when the delta-friendly old file is written.
     */
    public final long oldLength;
    public final List<PatchEntry> patchEntries;

    public PatchPlan(List<PatchSegment<Void>> uncompressedRanges, long oldLength,
                     List<PatchSegment<JreDeflateParameters>> deflateRanges, List<PatchEntry> patchEntries) {
        this.uncompressedRanges = uncompressedRanges;
        this.oldLength = oldLength;
        this.deflateRanges = deflateRanges;
        this.patchEntries = patchEntries;
    }

    public List<PatchSegment<Void>> getUncompressedRanges() {
        return uncompressedRanges;
    }

    public List<PatchSegment<JreDeflateParameters>> getDeflateRanges() {
        return deflateRanges;
    }

    public long getOldLength() {
        return oldLength;
    }

    public List<PatchEntry> getPatchEntries() {
        return patchEntries;
    }
}
