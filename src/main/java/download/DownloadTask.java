/*
 * Runs one download at a time per task on a pool shared by all tasks. start(), pause() and
 * cancel() take the object lock and only set the volatile flags (stopRequested, cancelled,
 * resumeRequested); the worker in download() reads those flags between chunks and ends by calling
 * finish(). A start() that arrives while a pause is still stopping the worker is remembered, and
 * finish(2) restarts the download, so the download continues instead of staying paused.
 */
package download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.Logger;
import status.InstallStatusReporter;

/**
 * Downloads one ad's app file on a worker thread. pause() stops it and keeps the part downloaded;
 * start() continues from there (a range request); cancel() stops it and deletes the part. Every
 * change goes to the reporter: 1 downloading with its progress (0 at the start), 2 paused,
 * 5 complete, 6 failed. A file already complete is reported complete at once.
 */
public class DownloadTask {
    /**
     * Fixed pool of two threads shared by every task, so at most two downloads run at once and
     * later ones wait in its queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    /** Minimum step between two progress reports, in percent. */
    public static final float PROGRESS_STEP = 5f;

    private final Context context;
    private final DownloadInfo info;
    private final InstallStatusReporter reporter;
    /**
     * 0 before the first start and after a cancel, then 1, 2, 5 or 6 as the class comment lists.
     */
    private volatile int status;
    private volatile float progress;
    private volatile boolean stopRequested;
    private volatile boolean cancelled;
    /**
     * Only touched while holding the lock, so it needs no volatile.
     */
    private boolean resumeRequested;

    public DownloadTask(Context context, DownloadInfo info, InstallStatusReporter reporter) {
        this.context = context;
        this.info = info;
        this.reporter = reporter;
    }

    public synchronized void start() {
        // Already running: a start after pause cannot queue a second worker, so it is deferred
        // until finish(2).
        if (status == 1) {
            if (stopRequested && !cancelled) {
                resumeRequested = true;
            }
            return;
        }
        resumeRequested = false;
        stopRequested = false;
        cancelled = false;
        status = 1;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
    }

    public synchronized void pause() {
        if (status == 1) {
            stopRequested = true;
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        stopRequested = true;
        resumeRequested = false;
        // With no worker running, nothing else would delete the part, so it is deleted here; a
        // running worker deletes it itself after its loop.
        if (status != 1) {
            new File(info.getSavePath()).delete();
        }
    }

    public int getStatus() {
        return status;
    }

    public float getProgress() {
        return progress;
    }

    private void download() {
        File file = new File(info.getSavePath());
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        info.refresh();
        if (info.getStatusCode() == 5) {
            progress = 100f;
            finish(5);
            return;
        }
        long have = file.isFile() ? file.length() : 0;
        // Reports the share already on disk, e.g. 300 of 1000 bytes gives 30.
        report(1, have > 0 && info.getTotalBytes() > 0 ? have * 100f / info.getTotalBytes() : 0f);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            // Only 206 means the server honoured the range; a 200 resends the whole file, so it is
            // written from the start without appending.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                finish(6);
                return;
            }
            if (!append) {
                have = 0;
            }
            long length = connection.getContentLengthLong();
            // The remaining length plus what is on disk; -1 when the server gives no length, which
            // turns off progress reports until finish.
            long total = length > 0 ? have + length : -1;
            info.setTotalBytes(total);
            float lastReported = 0f;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                long done = have;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after a read, so the chunk just read is dropped and the file ends on
                    // a whole write that the next range request continues from.
                    if (stopRequested) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        float p = done * 100f / total;
                        // With total 1000 and nothing on disk, 50 bytes gives 5 and is reported.
                        // Values of 100 are left for finish(5).
                        if (p - lastReported >= PROGRESS_STEP && p < 100f) {
                            lastReported = p;
                            report(1, p);
                        }
                    }
                }
            }
            if (cancelled) {
                file.delete();
                // A cancelled task goes back to status 0, so a later start() begins afresh.
                finish(0);
            } else if (stopRequested) {
                finish(2);
            } else {
                progress = 100f;
                finish(5);
            }
        } catch (IOException | RuntimeException e) {
            Logger.d("ssp_download", "download failed: " + info.getUrl(), e);
            finish(6);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(int newStatus, float newProgress) {
        progress = newProgress;
        reporter.onStatusChanged(info, newStatus, newProgress);
    }

    private synchronized void finish(int newStatus) {
        status = newStatus;
        reporter.onStatusChanged(info, newStatus, progress);
        // Runs under the same lock as start(), so a start() arriving now cannot slip between the
        // status change and this check.
        if (newStatus == 2 && resumeRequested) {
            start();
        }
    }
}
