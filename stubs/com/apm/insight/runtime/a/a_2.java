// Stand-in for the APMInsight crash SDK's (com.apm.insight.runtime.a) record assembler.
package com.apm.insight.runtime.a;

import android.os.Build;

import com.apm.insight.CrashType;

import org.json.JSONObject;

import crashinfo.CrashRecord;

/**
 * Adds the SDK's common fields (crash type, device) to a record before it is uploaded.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 b() {
        return INSTANCE;
    }

    public CrashRecord c(CrashType type, CrashRecord record) {
        if (record == null) {
            return null;
        }
        record.put("crash_type", type == null ? null : type.name());
        try {
            JSONObject header = new JSONObject();
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("device_brand", Build.BRAND);
            header.put("device_model", Build.MODEL);
            record.put("header", header);
        } catch (Exception ignore) {
        }
        return record;
    }
}
