/*
 * Gives a file byte range and its metadata value semantics: compareTo orders segments by range
 * alone, while equals and hashCode also take the metadata into account, so two segments over the
 * same range with different metadata compare as 0 yet are not equal.
 */
package patch;

/**
 * A range of bytes in a file (offset and length) with a piece of metadata, e.g. the deflate
 * settings of a range to recompress. Ordered by offset, then by length.
 */
public class PatchSegment<T> implements Comparable<PatchSegment<T>> {

    public final long offset;
    public final long length;
    public final T metadata;

    public PatchSegment(long offset, long length, T metadata) {
        this.offset = offset;
        this.length = length;
        this.metadata = metadata;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public T getMetadata() {
        return metadata;
    }

    @Override
    public int compareTo(PatchSegment<T> other) {
        // Long.compare keeps the sign right where subtracting the longs and casting to int would
        // not.
        int byOffset = Long.compare(offset, other.offset);
        return byOffset != 0 ? byOffset : Long.compare(length, other.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PatchSegment<?> other = (PatchSegment<?>) o;
        if (offset != other.offset || length != other.length) {
            return false;
        }
        // A null metadata matches only another null metadata.
        return metadata == null ? other.metadata == null : metadata.equals(other.metadata);
    }

    @Override
    public int hashCode() {
        // Folds each long's high half into its low half, as Long.hashCode does.
        int result = (int) (offset ^ (offset >>> 32));
        result = 31 * result + (int) (length ^ (length >>> 32));
        return 31 * result + (metadata == null ? 0 : metadata.hashCode());
    }

    @Override
    public String toString() {
        // Offset 10, length 5, no metadata gives "[10+5]".
        return "[" + offset + "+" + length + (metadata == null ? "" : " " + metadata) + "]";
    }
}
