/*
 * Input stream that passes on at most a fixed number of bytes from the wrapped stream, then
 * reports end of stream even if the source has more. The count lives in remaining and is reduced
 * only by bytes actually read.
 */
package app.patch2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

    public byte[] singleByte = new byte[1];
    public long remaining;

    public LimitedInputStream(InputStream in, long numToRead) {
        super(in);
        // A limit of zero is allowed and makes the first read return -1.
        if (numToRead < 0) {
            throw new IllegalArgumentException("numToRead must be >= 0: " + numToRead);
        }
        this.remaining = numToRead;
    }

    @Override
    public int read() throws IOException {
        int value = read(singleByte, 0, 1);
        if (value == 1) {
            // Masking maps the byte to 0..255, so a byte value of -1 is not mistaken for end of
            // stream.
            return singleByte[0] & 0xFF;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0) {
            return -1;
        }
        // Example: with remaining 3 and len 10, only 3 bytes are requested. A -1 or 0 from the
        // source leaves remaining unchanged.
        int wanted = (int) Math.min(len, remaining);
        int numRead = in.read(b, off, wanted);
        if (numRead > 0) {
            remaining -= numRead;
        }
        return numRead;
    }

}
