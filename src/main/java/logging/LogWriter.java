package logging;

import android.content.Context;

import com.melvinex.core.framework.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to a text file, one file per day, under the app's files folder
 * ("log/log_yyyyMMdd.txt"). Lines are written in call order on one background thread, so callers
 * never wait on the disk. Before the application is attached there is no folder, and the line is
 * dropped.
 */
public final class LogWriter {

    public static final String DIR_NAME = "log";

    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-writer");
        thread.setDaemon(true);
        return thread;
    });

    private LogWriter() {
    }

    public static void write(final String tag, final String msg) {
        final long time = System.currentTimeMillis();
        WRITER.execute(() -> append(time, tag, msg));
    }

    /**
     * The folder the day files are kept in, or null while no application context is known.
     */
    public static File getLogDir() {
        Context context = BaseApplication.instance;
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), DIR_NAME);
    }

    private static void append(long time, String tag, String msg) {
        File dir = getLogDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        Date date = new Date(time);
        File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + ".txt");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date)
                + ' ' + tag + ": " + msg + '\n';
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
