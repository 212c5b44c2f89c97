/*
 * Mutable holder for one device id record: the raw file value, three identifier strings, a
 * creation time and a checksum.
 */
package app.identity;

/**
 * 设备id记录
 *
 */

public class DeviceIdRecord {
    /**
     * String fields start as empty strings, so the getters return null only if a setter was given
     * null.
     */
    public String id = "";

    public String alternateId = "";

    public String backupId = "";

    public String rawValue = "";

    public long timestamp = 0L;
    /**
     * Set from DeviceIdStore.computeChecksum over the other five fields; no getter for it is
     * defined here.
     */
    public long checksum = 0L;

    public long getTimestamp() {
        return this.timestamp;
    }
    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setAlternateId(String alternateId) {
        this.alternateId = alternateId;
    }
    public void setBackupId(String backupId) {
        this.backupId = backupId;
    }

    public String getId() {
        return this.id;
    }

    public void setRawValue(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getBackupId() {
        return backupId;
    }

    public String getAlternateId() {
        return alternateId;
    }
}
