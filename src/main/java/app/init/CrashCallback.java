package app.init;

/**
 * Told by the crash handler when a crash loop was caught and the recovery screen was started,
 * just before the process ends.
 */
public interface CrashCallback {
    void onCrashRecovery();
}
