package patch;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Checks that this system's zlib can recompress patched data: a patch only names the deflate
 * settings of each entry to rebuild, so the local Deflater must give the same bytes for the same
 * input and settings every time, and its output must inflate back to the input. The check runs
 * over a generated corpus at every level and the default and filtered strategies (raw deflate).
 */
public class ZlibCompatibilityChecker {

    public static final int CORPUS_SIZE = 64 * 1024;

    private Boolean result;

    public synchronized boolean isCompatible() {
        if (result == null) {
            result = check();
        }
        return result;
    }

    private static boolean check() {
        byte[] corpus = corpus();
        int[] strategies = {Deflater.DEFAULT_STRATEGY, Deflater.FILTERED};
        try {
            for (int level = 1; level <= 9; level++) {
                for (int strategy : strategies) {
                    byte[] first = deflate(corpus, level, strategy);
                    byte[] second = deflate(corpus, level, strategy);
                    if (!Arrays.equals(first, second) || !Arrays.equals(corpus, inflate(first))) {
                        return false;
                    }
                }
            }
            return true;
        } catch (DataFormatException e) {
            return false;
        }
    }

    /** Text-like data with repeats and noise, the same on every run. */
    private static byte[] corpus() {
        byte[] data = new byte[CORPUS_SIZE];
        String words = "upgrade patch archive delta entry deflate window level strategy ";
        long seed = 0x2545F4914F6CDD1DL;
        for (int i = 0; i < data.length; i++) {
            seed ^= seed << 13;
            seed ^= seed >>> 7;
            seed ^= seed << 17;
            data[i] = (seed & 7) == 0 ? (byte) seed : (byte) words.charAt((int) ((i + (seed & 3)) % words.length()));
        }
        return data;
    }

    /** The raw deflate (no zlib wrapper) of input at the level and strategy. */
    public static byte[] deflate(byte[] input, int level, int strategy) {
        Deflater deflater = new Deflater(level, true);
        try {
            deflater.setStrategy(strategy);
            deflater.setInput(input);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream(input.length / 2);
            byte[] buffer = new byte[8192];
            while (!deflater.finished()) {
                out.write(buffer, 0, deflater.deflate(buffer));
            }
            return out.toByteArray();
        } finally {
            deflater.end();
        }
    }

    private static byte[] inflate(byte[] input) throws DataFormatException {
        Inflater inflater = new Inflater(true);
        try {
            // A trailing dummy byte lets a raw inflater see the end of the stream.
            byte[] padded = Arrays.copyOf(input, input.length + 1);
            inflater.setInput(padded);
            ByteArrayOutputStream out = new ByteArrayOutputStream(CORPUS_SIZE);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }
}
