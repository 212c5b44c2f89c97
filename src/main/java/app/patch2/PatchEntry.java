/*
 * Value object for one delta entry: its format, source and target ranges, and length. equals and
 * hashCode use the same four fields, and a null range equals only a null range, so entries work as
 * keys in hash-based collections.
 */
package app.patch2;

import com.google.archivepatcher.shared.PatchConstants;

import patch.PatchSegment;

public class PatchEntry {

    public final PatchConstants.DeltaFormat format;
    public final PatchSegment<Void> sourceRange;
    public final PatchSegment<Void> targetRange;
    /**
     * TempFileDeltaApplier reads this as the exact number of delta bytes that follow the plan in
     * the patch stream.
     */
    public final long length;

    public PatchEntry(PatchConstants.DeltaFormat format, PatchSegment<Void> sourceRange, PatchSegment<Void> targetRange, long length) {
        this.format = format;
        this.sourceRange = sourceRange;
        this.targetRange = targetRange;
        this.length = length;
    }

    public PatchConstants.DeltaFormat getFormat() {
        return format;
    }

    public PatchSegment<Void> getSourceRange() {
        return sourceRange;
    }

    public PatchSegment<Void> getTargetRange() {
        return targetRange;
    }

    public long getLength() {
        return length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Comparing classes makes an instance of a subclass never equal to a plain PatchEntry.
        if (getClass() != o.getClass()) {
            return false;
        }
        PatchEntry other = (PatchEntry) o;
        if (targetRange == null) {
            if (other.targetRange != null) {
                return false;
            }
        } else if (!targetRange.equals(other.targetRange)) {
            return false;
        }
        if (sourceRange == null) {
            if (other.sourceRange != null) {
                return false;
            }
        } else if (!sourceRange.equals(other.sourceRange)) {
            return false;
        }
        if (length != other.length) {
            return false;
        }
        // Enum constants are singletons, so comparing by identity is enough.
        if (format != other.format) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((targetRange == null) ? 0 : targetRange.hashCode());
        result = prime * result + ((sourceRange == null) ? 0 : sourceRange.hashCode());
        // Folds the 64-bit length into an int by XOR of its halves. Example: length 2^32+1 gives
        // (int)(0x100000001 ^ 1) = 0, the same as length 0.
        result = prime * result + (int) (length ^ (length >>> 32));
        result = prime * result + ((format == null) ? 0 : format.hashCode());
        return result;
    }
}
