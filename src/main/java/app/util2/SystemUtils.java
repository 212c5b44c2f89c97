/*
 * Static device and process helpers: byte unit conversion, phone checks, date formatting in a
 * fixed GMT+8 zone, asset and /proc reads, launcher lookup and start, reflective system-property
 * lookup, root detection and boot time. The current process name comes from ActivityManager by
 * pid, with a fallback to /proc/<pid>/cmdline. isMainProcess compares that name with the package's
 * configured process name and caches the answer in a shared volatile field. Many helpers catch
 * failures and return an empty string, null, false or a default instead of throwing.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 系统相关帮助类
 */
public class SystemUtils
{
    public static final boolean logEnabled = true;
    public static final boolean traceEnabled = true;
    public static final boolean crashReportEnabled = true;
    public static final boolean statsEnabled = true;
    /**  反射流量是否开启 */
    public static final boolean reflectiveTrafficEnabled = true;
    public static final boolean sdkFeatureEnabled = true;

    /**
     * Evaluated once, when the class is initialized.
     */
    public static final boolean isAndroid10OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    public static final String TAG = SystemUtils.class.getSimpleName();

    /**
     * Shared by formatDate, so output does not depend on the device's own time zone.
     */
    public static final TimeZone timeZone = TimeZone.getTimeZone("GMT+8");

    /**
     * 将字节换算成KB
     */
    public static long bytesToKb(long bytes)
    {
        // Integer division truncates, so 1536 bytes gives 1 KB and 1023 bytes gives 0.
        return bytes / 1024;
    }

    /**
     * 将字节换算成MB
     */
    public static long bytesToMb(long bytes)
    {
        // Each division truncates, so 1572864 bytes (1.5 MB) gives 1.
        return bytes / 1024 / 1024;
    }

    /**
     * 将字节换算成GB
     */
    public static long bytesToGb(long bytes)
    {
        return bytes / 1024 / 1024 / 1024;
    }

    /**
     * Accepts any string that StringUtils.isDigits accepts and that has at least 11 characters,
     * with no upper length bound. A 10-digit string fails.
     */
    public static boolean isValidPhone(String phone)
    {
        boolean valid = false;
        if (TextUtils.isEmpty(phone))
        {
            return valid;
        }
        if (!StringUtils.isDigits(phone))
        {
            return valid;
        }
        valid = phone.length() >= 11;
        return valid;
    }

    /**
     * Counts whole days since the epoch in UTC, not in the GMT+8 zone used by formatDate.
     */
    public static long getCurrentDays()
    {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
    }

    public static String formatDate(long dateLine, String pattern)
    {
        String result;

        // A null or empty pattern yields an empty string instead of reaching SimpleDateFormat.
        if (TextUtils.isEmpty(pattern))
        {
            return "";
        }
        // A new formatter is built on each call, so no formatter instance is shared between
        // threads.
        DateFormat format = new SimpleDateFormat(pattern, Locale.SIMPLIFIED_CHINESE);
        // With the GMT+8 zone, dateLine 0 and pattern "yyyy-MM-dd HH:mm" give "1970-01-01 08:00".
        format.setTimeZone(timeZone);
        result = format.format(new Date(dateLine));

        return result;
    }

    /**
     * 获取当前进程名称
     * @return 返回值不会为null，但有可能为empty字符串或“有效的进程名”
     */
    public static String getCurrentProcessName(Context context)
    {
        if (context == null)
        {
            return "";
        }
        // ActivityManager is asked first. The /proc file is read only when that lookup yields an
        // empty name.
        String processName = getProcessNameByPid(context, android.os.Process.myPid());
        if (TextUtils.isEmpty(processName))
        {
            processName = getProcessNameFromProcFile(android.os.Process.myPid());
        }

        return processName;
    }

    /** 读取 asset 文件*/
    public static String readAssetFile(Context context, String fileName)
    {
        // readLine strips line breaks and lines are appended without separators, so an asset
        // holding "a\nb" comes back as "ab". On IOException, whatever was read so far is returned.
        StringBuilder builder = new StringBuilder();
        try
        {
            String line;
            InputStream is = context.getResources().getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);//BufferedReader to read text from a character-input stream

            while ((line = bufferedReader.readLine()) != null)
            {
                builder.append(line);
            }
            bufferedReader.close();
            isr.close();
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return builder.toString();
    }


    /**
     * 获取默认启动Activity*/
    public static ComponentName getLauncherComponent(Context packageContext)
    {
        if (packageContext == null)
        {
            return null;
        }
        PackageManager pm = packageContext.getPackageManager(); //获得PackageManager对象
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Limiting the query to this package keeps launcher entries of other apps out of the
        // result.
        mainIntent.setPackage(packageContext.getPackageName());
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(mainIntent, 0);
        if (ListUtils.isEmpty(resolveInfoList))
        {
            return null;
        }

        // When several launcher activities match, the first one returned by PackageManager is
        // used.
        ResolveInfo info = resolveInfoList.get(0);
        ActivityInfo activityInfo = info.activityInfo;

        return new ComponentName(activityInfo.packageName, activityInfo.name);
    }

    /**
     * 获取Package下配置的processName
     */
    public static String getPackageProcessName(Context context)
    {
        if (context == null)
        {
            return "";
        }

        try
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            // This is the process name from the application manifest entry, which defaults to the
            // package name.
            return packageInfo.applicationInfo.processName;
        } catch (Exception e)
        {
            // Any lookup failure falls back to the package name.
            return context.getPackageName();
        }
    }

    /**
     * 通过查看/proc/pid/cmdline内容来获取进程名
     */
    public static String getProcessNameFromProcFile(int pid)
    {
        String cmdline = "/proc/" + pid + "/cmdline";
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(cmdline));
            // cmdline holds NUL-separated arguments with no newline. trim() removes the trailing
            // NULs and whitespace, since it strips every character at or below a space. An empty
            // file makes readLine return null, and the resulting exception ends in the
            // empty-string return.
            return reader.readLine().trim();
        } catch (Exception e)
        {
            Logger.getLogger(TAG).error(e, "getProcessNameFromProcFile pid=% error", pid);
        } finally
        {
            IoUtils.close(reader);
        }

        return "";
    }

    /**
     * 根据PID返回进程的名称（包名）
     */
    public static String getProcessNameByPid(Context context, int pid)
    {
        // Pid 0 is rejected before any system service is queried.
        if (context == null || pid == 0)
        {
            return "";
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        try
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A failure here leaves the list null, which then takes the empty-result path.
            processInfoList = am.getRunningAppProcesses();
        } catch (Exception e) {}
        if (ListUtils.isEmpty(processInfoList))
        {
            return "";
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfoList)
        {
            // Returns the name of the first entry whose pid matches.
            if (info.pid == pid)
            {
                return info.processName;
            }
        }

        return "";
    }

    /** 从异常对象中提取出StackTrace字符串*/
    public static String getStackTraceString(Throwable t)
    {
        if (t == null)
        {
            return "";
        }

        // 查看异常对象及其cause链中是否包含网络未连接异常，如果包含，则返回空字符串
        Throwable tempT = t;
        // Walks the whole cause chain. For example, an IOException caused by an
        // UnknownHostException also yields an empty string, so no trace is produced for that case.
        while (tempT != null)
        {
            if (tempT instanceof UnknownHostException)
            {
                return "";
            }
            else
            {
                tempT = tempT.getCause();
            }
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // The trace printed to the writer includes the full cause chain.
        t.printStackTrace(printWriter);
        printWriter.flush();

        return stringWriter.toString();
    }

    /** 读取key对应的系统属性*/
    public static String getSystemProperty(String key, String defaultValue) {
        // 如果key为空，则没有可以获取的属性，直接返回默认值
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        String value = defaultValue;
        try {
            // android.os.SystemProperties is a hidden platform class, so it is reached by
            // reflection. get(key, default) is static and is invoked with a null receiver.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, defaultValue));
        } catch (Exception e) {
            // On any reflection or invocation failure, value keeps defaultValue.
            Logger.getLogger(TAG).error(e, "getSystemProperty error with key : %s", key);
        }

        return value;
    }

    /**
     * 判断文件权限第4位是否为setuid或可执行
     */
    public static boolean isSetuidFile(String filePath)
    {
        Process su = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try
        {
            // Runs "ls -l" on the path and inspects only the first output line.
            su = Runtime.getRuntime().exec("ls -l " + filePath);
            isr = new InputStreamReader(su.getInputStream());
            br = new BufferedReader(isr);
            String str;
            if ((str=br.readLine())!=null && str.length() >= 4)
            {
                // Index 3 of a mode string such as "-rwsr-xr-x" is the owner-execute slot. There
                // 's' marks setuid with execute and 'x' marks plain execute, so that example
                // returns true, while "-rw-r--r--" gives '-' and false.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The child process is destroyed and the readers are closed on every exit path,
            // including the early returns above.
            if (su != null)
            {
                su.destroy();
            }

            IoUtils.closeQuietly(isr, br);
        }

        // Reached when there is no output, the first line is shorter than 4 characters, or an
        // exception occurs.
        return false;
    }

    /**
     * 判断手机是否已经root
     * @return 存在su文件，并且有执行权限，则认为已经root
     */
    public static boolean isDeviceRooted()
    {
        // /system/xbin/su is checked only when the /system/bin/su check fails. Either file must
        // both exist and pass isSetuidFile.
        boolean isRooted = false;
        File file = new File("/system/bin/su");
        if (file.exists() && isSetuidFile("/system/bin/su"))
        {
            isRooted = true;
        }
        else
        {
            file = new File("/system/xbin/su");
            if (file.exists() && isSetuidFile("/system/xbin/su"))
            {
                isRooted = true;
            }
        }
        return isRooted;
    }

    /**
     * null means not yet computed. volatile makes a written result visible to other threads.
     * Concurrent first calls may each compute it, and the last write stays.
     */
    public volatile static Boolean mainProcess = null;
    /**
     * 判断是否处于多进程应用的主进程
     */
    public static boolean isMainProcess(Context context)
    {
        // A null context returns false without caching anything.
        if (context == null)
        {
            return false;
        }
        if (mainProcess == null)
        {
            // 获取当前进程
            String processName = SystemUtils.getCurrentProcessName(context);
            // 获取 主进程默认进程名 (packageName)
            String packageProcessName = SystemUtils.getPackageProcessName(context);
            // 如果返回参数，有空，则返回false
            if (StringUtils.isAnyEmpty(processName, packageProcessName))
            {
                // A false caused by an empty name is cached too, so it is never recomputed.
                mainProcess = false;
            }
            // 否则比对结果，即当前是主进程，返回true；否则返回false
            else
            {
                mainProcess = processName.equals(packageProcessName);
            }
        }

        return mainProcess;
    }

    /**
     * 安全的启动Activity链接，不会抛出异常
     */
    public static boolean startActivitySafely(Context context, Intent intent)
    {
        if (context == null || intent == null)
        {
            return false;
        }
        try
        {
            context.startActivity(intent);
            // true only when startActivity returns without throwing. An exception such as
            // ActivityNotFoundException is logged, and false is returned.
            return true;
        } catch (Exception e)
        {
            Logger.getLogger(TAG).warn("startActivitySafely occur error: %s", e.getMessage());
        }

        return false;
    }

    public static void startLauncherActivity(Context context)
    {
        if (context == null)
        {
            return;
        }

        ComponentName componentName = SystemUtils.getLauncherComponent(context);
        if (componentName == null)
        {
            return;
        }

        Intent intent = new Intent();
        intent.setComponent(componentName);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * 获取设备开机时间
     *
     * @return 从1970-1-1 UTC时间到开机时间的毫秒数
     */
    public static long getBootTime()
    {
        // elapsedRealtime counts milliseconds since boot, including sleep. For example, a wall
        // clock of 1,000,000 ms and an elapsed 400,000 ms give 600,000. A change to the wall clock
        // shifts the result.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }


}
