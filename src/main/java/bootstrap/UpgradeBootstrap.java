package bootstrap;

import com.jaltetor.upgradecore.archive.IPatch;

import app.download.DownloadExecutor;
import app.patch.PatchHandler;

/**
 * Wires the upgrade SDK's replaceable parts at UpgradeManager.init: the patch applier that builds a
 * new package from the installed one and a downloaded patch (app.patch.PatchHandler), and the
 * thread pool downloads run on (app.download.DownloadExecutor). Later calls keep the parts made
 * by the first one.
 */
public final class UpgradeBootstrap {

    /** Parallel downloads: a package and, at most, a fallback after a failed patch. */
    public static final int DOWNLOAD_THREADS = 2;

    private static volatile IPatch patcher;
    private static volatile DownloadExecutor downloadExecutor;

    private UpgradeBootstrap() {
    }

    public static synchronized void initialize() {
        if (patcher == null) {
            patcher = new PatchHandler();
        }
        if (downloadExecutor == null) {
            DownloadExecutor executor = new DownloadExecutor();
            executor.setThreadCount(DOWNLOAD_THREADS);
            downloadExecutor = executor;
        }
    }

    /** The patch applier; initialize() runs first if it has not. */
    public static IPatch getPatcher() {
        if (patcher == null) {
            initialize();
        }
        return patcher;
    }

    /** The download pool; initialize() runs first if it has not. */
    public static DownloadExecutor getDownloadExecutor() {
        if (downloadExecutor == null) {
            initialize();
        }
        return downloadExecutor;
    }
}
