/*
 * Output stream that takes uncompressed bytes and writes them to the wrapped stream, deflating
 * selected ranges again on the way. Each PatchSegment gives an offset and length measured in bytes
 * received by this stream, tracked in bytesWritten. Bytes before a range's offset are copied raw.
 * Bytes inside the range go through a DeflaterOutputStream set up from that segment's
 * JreDeflateParameters. When a range ends, the next one is taken from the iterator. Ranges are
 * expected in ascending offset order without overlap, because the remaining counts subtract
 * bytesWritten from the current range's bounds.
 */
package app.patch2;

import com.google.archivepatcher.shared.JreDeflateParameters;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import patch.PatchSegment;

public class DeflateRecompressStream extends FilterOutputStream {

    /**
     * Ranges are consumed strictly in list order. currentRange is the range being approached or
     * currently deflated, and null once all ranges are done.
     */
    public final Iterator<PatchSegment<JreDeflateParameters>> rangeIterator;

    public final int bufferSize;

    public final OutputStream out;

    /**
     * Reused by write(int) to route a single byte through the array path.
     */
    public final byte[] singleByte = new byte[1];

    /**
     * Number of input bytes consumed so far. This is the position in the uncompressed stream that
     * range offsets are compared against.
     */
    public long bytesWritten;

    public Deflater deflater = null;

    public DeflaterOutputStream deflaterStream = null;

    public PatchSegment<JreDeflateParameters> currentRange = null;

    /**
     * Parameters of the last finished range, kept to decide whether the existing deflater can be
     * reused for the next range.
     */
    public JreDeflateParameters currentParams = null;

    public DeflateRecompressStream(List<PatchSegment<JreDeflateParameters>> ranges, OutputStream out, int bufferSize) {

        super(out);
        this.out = out;
        this.bufferSize = bufferSize;
        this.rangeIterator = ranges.iterator();
        if (rangeIterator.hasNext()) {
            this.currentRange = rangeIterator.next();
        } else {
            this.currentRange = null;
        }
    }

    /**
     * Consumes input only up to the next range boundary and returns how many bytes it took, so
     * callers must loop. Example: range offset 10, length 5, bytesWritten 0, len 20. The first
     * call copies 10 bytes raw. The second starts deflating and takes 5 bytes, then finishes the
     * range. The third continues with the next range, or passes bytes through if none is left.
     */
    public final int writeChunk(byte[] b, int off, int len) throws IOException {
        int written;
        // A deflate run starts only exactly at a range's offset. With no range left,
        // remainingUncompressed is -1, so this branch is skipped.
        if (remainingUncompressed() == 0 && !isDeflating()) {

            JreDeflateParameters nextParams = currentRange.getMetadata();
            // The first range creates the deflater. If requiresDeflaterChange reports that the old
            // one cannot serve, it is ended and replaced. Otherwise, when the parameter object
            // differs by reference, only level and strategy are updated on the same deflater.
            if (deflater == null) {

                deflater = new Deflater(nextParams.level, nextParams.nowrap);
                deflater.setStrategy(nextParams.strategy);
            } else if (nextParams.requiresDeflaterChange(currentParams)) {

                deflater.end();
                deflater = new Deflater(nextParams.level, nextParams.nowrap);
                deflater.setStrategy(nextParams.strategy);
            } else if (nextParams != currentParams) {

                deflater.setLevel(nextParams.level);
                deflater.setStrategy(nextParams.strategy);
            }
            deflaterStream = new DeflaterOutputStream(out, deflater, bufferSize);
        }
        if (isDeflating()) {
            long maxCanWrite = remainingDeflated();
            // Caps the write at the range end so one call never deflates past it. The cast is
            // within int range because the value is at most len.
            int localLen = (int) Math.min(len, maxCanWrite);
            deflaterStream.write(b, off, localLen);
            written = localLen;
        } else {

            if (currentRange != null) {
                long maxCanWrite = remainingUncompressed();
                int localLen = (int) Math.min(len, maxCanWrite);
                out.write(b, off, localLen);
                written = localLen;
            } else {
                // Past the last range, all remaining bytes are copied through unchanged.
                out.write(b, off, len);
                written = len;
            }
        }
        bytesWritten += written;

        // At the range end, finish writes the remaining compressed data, and reset prepares the
        // deflater for reuse. After the final range the deflater is ended to release its native
        // memory.
        if (isDeflating() && remainingDeflated() == 0) {
            deflaterStream.finish();
            deflaterStream.flush();
            deflaterStream = null;

            deflater.reset();
            currentParams = currentRange.getMetadata();
            if (rangeIterator.hasNext()) {
                currentRange = rangeIterator.next();
            } else {

                currentRange = null;
                deflater.end();
                deflater = null;
            }
        }
        return written;
    }

    public final boolean isDeflating() {
        return deflaterStream != null;
    }

    public final long remainingUncompressed() {
        if (currentRange == null) {
            // -1 marks that no range is left. The checks above then take the raw pass-through
            // path.
            return -1;
        } else {
            return currentRange.getOffset() - bytesWritten;
        }
    }

    public final long remainingDeflated() {
        if (currentRange == null) {
            return -1;
        } else {
            return currentRange.getOffset() + currentRange.getLength() - bytesWritten;
        }
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        int numWritten = 0;
        // Repeats because writeChunk stops at every range boundary.
        while (numWritten < len) {
            numWritten += writeChunk(b, off + numWritten, len - numWritten);
        }
    }

}
