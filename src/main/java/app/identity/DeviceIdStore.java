/*
 * Builds one DeviceIdRecord from the id file plus telephony identifiers and keeps it in a static
 * cache. getRecord is the entry point: it returns the cached record or calls createRecord, which
 * reads the file under LOCK and seals the record with computeChecksum. A null result is not
 * cached, so later calls retry until the file yields a non-empty line.
 */
package app.identity;

import android.content.Context;

import java.util.zip.Adler32;

import app.device.DeviceUtils;
import crypto.StringUtils;

/**
 * 读取并缓存DeviceId相关信息
 *
 */
public class DeviceIdStore {
    public static final Object LOCK = new Object();

    public static DeviceIdRecord cachedRecord;

    /**
     * Concatenates raw value, backup id, timestamp, alternate id and id in that order and hashes
     * the default-charset bytes with Adler32, giving a value from 0 to 4294967295. Reordering the
     * fields changes every checksum, and a null record gives 0.
     */
    public static long computeChecksum(DeviceIdRecord record) {
        long checksum = 0L;
        String str;
        if (record != null) {
            str = String.format("%s%s%s%s%s", record.getRawValue(), record.getBackupId(), record.getTimestamp(), record.getAlternateId(), record.getId());
            if (!StringUtils.isNullOrEmpty(str)) {
                Adler32 adler32 = new Adler32();
                adler32.reset();
                adler32.update(str.getBytes());
                checksum = adler32.getValue();
            }
        }
        return checksum;
    }

    /**
     * 创建DeviceId记录
     *
     * @param context
     * @return
     */
    public static DeviceIdRecord createRecord(Context context) {
        DeviceIdRecord result = null;

        if (context != null) {
            synchronized (LOCK) {
                String rawLine = DeviceIdFile.read(context).getRawLine();
                if (!StringUtils.isNullOrEmpty(rawLine)) {
                    // Only one trailing line feed is removed; a second one or a carriage return
                    // stays in the raw value.
                    if (rawLine.endsWith("\n")) {
                        rawLine = rawLine.substring(0, rawLine.length() - 1);
                    }
                    DeviceIdRecord record = new DeviceIdRecord();
                    long timestamp = System.currentTimeMillis();
                    String backupId = DeviceUtils.getImei(context);
                    String id = backupId;
                    String alternateId = DeviceUtils.getImsi(context);
                    record.setBackupId(backupId);
                    record.setId(id);
                    record.setTimestamp(timestamp);
                    record.setAlternateId(alternateId);
                    record.setRawValue(rawLine);
                    // Computed last, after all five covered fields are set.
                    record.setChecksum(computeChecksum(record));
                    result = record;
                }
            }

        }
        return result;

    }

    /**
     * 获取DeviceId记录
     *
     * @param context
     * @return
     */
    public static synchronized DeviceIdRecord getRecord(Context context) {
        if (cachedRecord != null) {
            return cachedRecord;
        }
        if (context != null) {
            cachedRecord = createRecord(context);
        }
        return cachedRecord;
    }
}
