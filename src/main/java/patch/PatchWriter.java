package patch;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes a file of a known size from its start: the file is set to expectedSize bytes when opened
 * (a larger old file is cut), then written in order. close() fails when fewer or more bytes than
 * expectedSize were written, so a truncated result is never taken for a whole one.
 */
public class PatchWriter extends OutputStream {

    public final RandomAccessFile file;
    public final long expectedSize;
    public long written;

    public PatchWriter(File outputFile, long expectedSize) throws IOException {
        if (expectedSize < 0) {
            throw new IllegalArgumentException("expectedSize must be >= 0: " + expectedSize);
        }
        this.file = new RandomAccessFile(outputFile, "rw");
        this.expectedSize = expectedSize;
        if (file.length() != expectedSize) {
            file.setLength(expectedSize);
        }
        file.seek(0);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
        written++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
        written += len;
    }

    @Override
    public void close() throws IOException {
        file.close();
        if (written != expectedSize) {
            throw new IOException("wrote " + written + " bytes, expected " + expectedSize);
        }
    }
}
