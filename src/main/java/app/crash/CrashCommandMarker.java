/*
 * Creates an empty command file named "0_" plus the current time in milliseconds in the directory
 * CrashCommandHandler scans, so that scan finds a "0" command to dispatch.
 */
package app.crash;

import com.apm.insight.g_2;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import monitor.CrashMonitor;

public class CrashCommandMarker {

    public static AtomicBoolean markerGuard = new AtomicBoolean(false);

    // Only the first call writes the marker file
    public static boolean tryMarkAndWrite() {
        // The check and the set happen under one lock, so two racing callers cannot both pass. The
        // flag stays set even if the write later fails.
        synchronized (markerGuard) {
            if (markerGuard.get()) {
                return false;
            }
            markerGuard.set(true);
        }

        return writeMarkerFile();
    }

    public static boolean writeMarkerFile() {

        // Returns false without touching disk while the crash monitor is disabled.
        if(!CrashMonitor.isEnabled())
            return false;

        try {
            File commandDir = new File(g_2.y().getFilesDir(), "apminsight/crashCommand");
            commandDir.mkdirs();
            String name = "0_" + System.currentTimeMillis();
            File commandFile = new File(commandDir, name);
            commandFile.createNewFile();
        } catch (Throwable e) {
            return false;
        }
        return true;
    }
}
