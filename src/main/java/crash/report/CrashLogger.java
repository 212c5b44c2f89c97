/*
 * Builds a CrashRecord for a named event on a worker thread, merges the optional string maps under
 * the custom, custom_long and filters keys, and passes the record's JSON to e_2.a().d, whose
 * boolean result reaches the optional callback. Every failure is swallowed, so the caller never
 * sees an exception.
 */
package crash.report;

import android.content.Context;

import androidx.annotation.Nullable;

import com.apm.insight.CrashType;
import com.apm.insight.IUploadCallback;
import com.apm.insight.g_2;
import com.apm.insight.k.e_2;

import java.util.Map;

import org.json.JSONObject;

import crashinfo.CrashRecord;

import threading.ExecutorHolder;

public class CrashLogger {

    public static void reportEvent(String event) {
        // Shortcut with no extra data and no callback.
        reportEvent(event, null, null, null);
    }

    public static void reportEvent(String event, @Nullable Map<? extends String, ? extends String> custom, @Nullable Map<String, String> customLong, @Nullable IUploadCallback uploadCallback) {
        reportEventInternal(event, custom, customLong, null, uploadCallback);
    }

    public static void reportEventInternal(final String event, @Nullable final Map<? extends String, ? extends String> custom, @Nullable final Map<String, String> customLong, @Nullable final Map<String, String> filters, @Nullable final IUploadCallback uploadCallback) {
        // Taken on the caller's thread before queueing, so the record is stamped with the call
        // time, not the time the worker runs.
        final long startTime = System.currentTimeMillis();
        try {
            // If the executor rejects or throws, the event is dropped silently and the callback is
            // never invoked.
            ExecutorHolder.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean success = false;
                    try {
                        Context context = g_2.x();
                        CrashRecord record = CrashRecord.create(startTime, context, event);
                        // Passes the record through a_2.b().c with CrashType.DART and continues
                        // with the record that returns.
                        record = com.apm.insight.runtime.a.a_2.b().c(CrashType.DART, record);
                        if (custom != null) {
                            // Merges into any custom object already on the record, or a new one,
                            // and puts it back so the keys land on the record either way.
                            JSONObject json = record.getJson().optJSONObject("custom");
                            if (json == null) {
                                json = new JSONObject();
                            }
                            CrashRecord.putMap(json, custom);
                            record.put("custom", json);
                        }
                        if (customLong != null) {
                            JSONObject json = record.getJson().optJSONObject("custom_long");
                            if (json == null) {
                                json = new JSONObject();
                            }
                            CrashRecord.putMap(json, customLong);
                            record.put("custom_long", json);
                        }
                        if (filters != null) {
                            JSONObject json = record.getJson().optJSONObject("filters");
                            if (json == null) {
                                json = new JSONObject();
                                // Only a new filters object needs putting; an existing one is
                                // filled in place.
                                record.put("filters", json);
                            }
                            CrashRecord.putMap(json, filters);
                        }
                        success = e_2.a().d(startTime, record.getJson());
                    } catch (Throwable ignored) {
                    }
                    // Called whether the upload succeeded or an earlier step threw, in which case
                    // it gets false; its own exceptions are swallowed.
                    if (uploadCallback != null) {
                        try {
                            uploadCallback.afterUpload(success);
                        } catch (Throwable ignored) {
                        }
                    }
                }
            });
        } catch (Throwable ignored) {
        }
    }
}
