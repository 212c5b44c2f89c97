/*
 * Span extended with five more timestamps (begin, sent, last, end and receive), held as plain long
 * fields with getters and setters; each stays zero until it is set.
 */
package tracing;

public class TimedSpan extends Span {
    public static final int LIMIT_LARGE = 256;
    public static final int LIMIT_SMALL = 1;
    public long beginTime;
    public long sentTime;
    public long lastTime;
    public long endTime;
    public long recvTime;

    /**
     * The constructor sets only the inherited key, offset and time, so the extra timestamps must
     * be filled in through their setters.
     */
    public TimedSpan(int key, int offset, long time) {
        super(key, offset, time);
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setRecvTime(long recvTime) {
        this.recvTime = recvTime;
    }
}
