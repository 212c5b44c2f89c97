package app.util2;

import java.io.Closeable;
import java.util.zip.ZipFile;

/**
 * 流关闭工具类：关闭时的异常只记录日志，不抛出
 */
public class IoUtils
{
    public static final String TAG = "IoUtils";

    public static void close(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        } catch (Exception e)
        {
            Logger.tag(TAG).error(e, "close error");
        }
    }

    /**
     * Closes each in the order given; a null entry is skipped and a failing close does not stop
     * the others.
     */
    public static void closeQuietly(Closeable... closeables)
    {
        if (closeables == null)
        {
            return;
        }
        for (Closeable closeable : closeables)
        {
            close(closeable);
        }
    }

    public static void closeZipFile(ZipFile zipFile)
    {
        if (zipFile == null)
        {
            return;
        }
        try
        {
            zipFile.close();
        } catch (Exception e)
        {
            Logger.tag(TAG).error(e, "closeZipFile error");
        }
    }
}
