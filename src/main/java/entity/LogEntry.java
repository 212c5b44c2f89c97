/*
 * A plain record with public mutable fields; the two-argument constructor stamps a fresh random
 * UUID and the current wall-clock time, while the empty one leaves every field at its default.
 */
package entity;

import java.util.UUID;

/**
 * One record of the crash log store (npth_log.db): a crash or an ANR trace.
 */
public class LogEntry {
    public static final String TYPE_CRASH = "crash";
    public static final String TYPE_ANR = "anr";

    public String uuid;
    public String type;
    public String content;
    public String processName;
    public String threadName;
    public long timestamp;

    public LogEntry() {
    }

    public LogEntry(String type, String content) {
        this.uuid = UUID.randomUUID().toString();
        this.type = type;
        this.content = content;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Only uuid, type and timestamp are shown; content and the process and thread names are
        // left out.
        return "LogEntry{uuid=" + uuid + ", type=" + type + ", time=" + timestamp + "}";
    }
}
