// Stand-in for com.google.archivepatcher.shared.JreDeflateParameters (Google archive-patcher, which
// no registry serves): the settings of java.util.zip.Deflater that reproduce a deflated entry.
package com.google.archivepatcher.shared;

public final class JreDeflateParameters {

    /** Deflater level, 1..9. */
    public final int level;
    /** Deflater strategy: Deflater.DEFAULT_STRATEGY, FILTERED or HUFFMAN_ONLY (0..2). */
    public final int strategy;
    /** true for raw deflate data without the zlib header, as in zip entries. */
    public final boolean nowrap;

    private JreDeflateParameters(int level, int strategy, boolean nowrap) {
        if (level < 1 || level > 9) {
            throw new IllegalArgumentException("level must be 1..9: " + level);
        }
        if (strategy < 0 || strategy > 2) {
            throw new IllegalArgumentException("strategy must be 0..2: " + strategy);
        }
        this.level = level;
        this.strategy = strategy;
        this.nowrap = nowrap;
    }

    public static JreDeflateParameters of(int level, int strategy, boolean nowrap) {
        return new JreDeflateParameters(level, strategy, nowrap);
    }

    /**
     * A Deflater made for other cannot be reused for these settings: nowrap is fixed when a
     * Deflater is made, while level and strategy can be set on an existing one.
     */
    public boolean requiresDeflaterChange(JreDeflateParameters other) {
        return other == null || other.nowrap != nowrap;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JreDeflateParameters)) {
            return false;
        }
        JreDeflateParameters other = (JreDeflateParameters) o;
        return level == other.level && strategy == other.strategy && nowrap == other.nowrap;
    }

    @Override
    public int hashCode() {
        return (level * 31 + strategy) * 31 + (nowrap ? 1 : 0);
    }

    @Override
    public String toString() {
        return "level=" + level + ",strategy=" + strategy + ",nowrap=" + nowrap;
    }
}
