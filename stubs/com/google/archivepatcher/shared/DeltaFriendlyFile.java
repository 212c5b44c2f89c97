// Stand-in for com.google.archivepatcher.shared.DeltaFriendlyFile (Google archive-patcher, which no
// registry serves; app.patch2.TempFileDeltaApplier calls it): writes the "delta-friendly"
// form of an archive, with the listed deflated ranges written out uncompressed.
package com.google.archivepatcher.shared;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import patch.PatchSegment;

public final class DeltaFriendlyFile {

    private DeltaFriendlyFile() {
    }

    /**
     * Copies file to out, inflating (raw deflate, no zlib header) each range of file listed in
     * rangesToUncompress; the ranges must be in ascending order and must not overlap. With
     * generateInverse the result lists where each range's uncompressed data lies in the output,
     * with the same metadata; otherwise it is null.
     */
    public static <T> List<PatchSegment<T>> generateDeltaFriendlyFile(List<PatchSegment<T>> rangesToUncompress,
            File file, OutputStream out, boolean generateInverse, int bufferSize) throws IOException {
        List<PatchSegment<T>> inverse = generateInverse ? new ArrayList<PatchSegment<T>>() : null;
        byte[] buffer = new byte[Math.max(bufferSize, 1024)];
        long position = 0;
        long written = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file), buffer.length)) {
            for (PatchSegment<T> range : rangesToUncompress) {
                if (range.getOffset() < position) {
                    throw new IOException("ranges overlap or are out of order at " + range.getOffset());
                }
                written += copy(in, out, range.getOffset() - position, buffer);
                long start = written;
                written += inflate(in, out, range.getLength(), buffer);
                position = range.getOffset() + range.getLength();
                if (inverse != null) {
                    inverse.add(new PatchSegment<T>(start, written - start, range.getMetadata()));
                }
            }
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return inverse;
    }

    /** Copies exactly count bytes; the file ending first is an error. */
    private static long copy(InputStream in, OutputStream out, long count, byte[] buffer) throws IOException {
        long left = count;
        while (left > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (n < 0) {
                throw new IOException("file ends " + left + " bytes early");
            }
            out.write(buffer, 0, n);
            left -= n;
        }
        return count;
    }

    /** Inflates the next compressedLength bytes of in to out; returns the bytes written. */
    private static long inflate(InputStream in, OutputStream out, long compressedLength, byte[] buffer) throws IOException {
        Inflater inflater = new Inflater(true);
        byte[] output = new byte[buffer.length];
        long left = compressedLength;
        long total = 0;
        try {
            while (true) {
                if (inflater.needsInput() && left > 0) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new IOException("file ends inside a compressed range");
                    }
                    left -= n;
                    inflater.setInput(buffer, 0, n);
                }
                int produced = inflater.inflate(output);
                if (produced > 0) {
                    out.write(output, 0, produced);
                    total += produced;
                }
                if (inflater.finished()) {
                    break;
                }
                if (produced == 0 && inflater.needsInput() && left == 0) {
                    // Raw deflate may want one extra dummy byte to see the end of the stream.
                    inflater.setInput(new byte[1], 0, 1);
                    produced = inflater.inflate(output);
                    if (produced > 0) {
                        out.write(output, 0, produced);
                        total += produced;
                    }
                    if (!inflater.finished()) {
                        throw new IOException("compressed range is truncated");
                    }
                    break;
                }
            }
            // Bytes of the range the inflater did not need are skipped.
            while (left > 0) {
                long skipped = in.skip(left);
                if (skipped <= 0) {
                    if (in.read() < 0) {
                        throw new IOException("file ends inside a compressed range");
                    }
                    skipped = 1;
                }
                left -= skipped;
            }
            return total;
        } catch (DataFormatException e) {
            throw new IOException("range is not deflate data: " + e.getMessage(), e);
        } finally {
            inflater.end();
        }
    }
}
