/*
 * Mutable record of a key, an int offset and a long time, where duration is defined as time minus
 * offset.
 */
package tracing;

public class Span {
    public int key;
    public int offset;
    public long time;

    public Span(int key, int offset, long time) {
        this.key = key;
        this.offset = offset;
        this.time = time;
    }

    public int getKey() {
        return key;
    }

    public int getOffset() {
        return offset;
    }

    public long getTime() {
        return time;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Subtracts in long and then narrows to int, so a difference beyond the int range wraps; for
     * example, time 10 and offset 3 give 7.
     */
    public int duration() {
        return (int) (time - (long) offset);
    }
}
