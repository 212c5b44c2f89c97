/*
 * Wraps android.util.Log with switches that decide whether a message is printed and whether it is
 * also passed to LogWriter. Each level method needs isPrintable and a non-null message. It logs
 * under the fixed tag, or the fixed tag with the caller's tag in brackets, then calls writeToFile,
 * which separately checks isWritable. The setOverrides flags force both checks true. Otherwise
 * each check reads a switch from SharedPrefAccessor once and caches it in a static Boolean, which
 * the setters keep in step with storage.
 */
package app.common;

import android.text.TextUtils;
import android.util.Log;

import com.melvinex.core.repository.prefs.SharedPrefAccessor;

import logging.LogWriter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能描述：封装日志库
 * </p>
 */
public class LogUtils2 {

  public static final String TAG = "SampleApp";

  /**
   * Either flag being true makes isPrintable and isWritable return true whatever the stored
   * switches say.
   */
  public static boolean traceEnabled = false;
  public static boolean debugEnabled = false;

  public static final String PRINT_ENABLE_KEY = "log_print_enable";
  public static final String WRITE_ENABLE_KEY = "log_write_enable";

  /**
   * Both caches start null, meaning not read yet; the first isPrintEnabled or isWriteEnabled call
   * loads the stored value, defaulting to false.
   */
  public static Boolean printEnabledCache, writeEnabledCache = null;

  /**
   * 是否开启日志打印，读取本地保存的开关
   */
  public static boolean isPrintEnabled() {
    if (printEnabledCache == null) {
      printEnabledCache = SharedPrefAccessor.getInstance().getBoolean(PRINT_ENABLE_KEY, false);
    }
    return printEnabledCache;
  }

  /**
   * 是否开启日志写入，读取本地保存的开关
   */
  public static boolean isWriteEnabled() {
    if (writeEnabledCache == null) {
      writeEnabledCache = SharedPrefAccessor.getInstance().getBoolean(WRITE_ENABLE_KEY, false);
    }
    return writeEnabledCache;
  }

  /**
   * Gates every level method. writeToFile is reached only inside that gate, so with both overrides
   * false a stored write switch of true still writes nothing while printing is off.
   */
  public static boolean isPrintable() {
    if (debugEnabled || traceEnabled) {
      return true;
    }
    return isPrintEnabled();
  }

  public static boolean isWritable() {
    if (debugEnabled || traceEnabled) {
      return true;
    }
    return isWriteEnabled();
  }

  public static void debug(String msg) {
    if (isPrintable() && null != msg) {
      Log.d(TAG, msg);
      writeToFile(TAG, msg);
    }
  }

  public static void debug(String tag, String msg) {
    if (isPrintable() && null != msg) {
      // For tag Net the tag becomes SampleApp[Net], used for both logcat and the file.
      Log.d(TAG + "[" + tag + "]", msg);
      writeToFile(TAG + "[" + tag + "]", msg);
    }
  }

  public static void error(String msg) {
    if (isPrintable() && null != msg) {
      Log.e(TAG, msg);
      writeToFile(TAG, msg);
    }
  }

  public static void error(String tag, String msg) {
    if (isPrintable() && null != msg) {
      Log.e(TAG + "[" + tag + "]", msg);
      writeToFile(TAG + "[" + tag + "]", msg);
    }
  }

  public static void error(String tag, String msg, Throwable t) {
    if (isPrintable() && null != msg) {
      Log.e(TAG + "[" + tag + "]", msg, t);
      // The file copy gets only the throwable's message appended, while logcat receives the full
      // throwable.
      writeToFile(TAG + "[" + tag + "]", msg + ",throwable:" + t.getMessage());
    }
  }

  public static void info(String msg) {
    if (isPrintable() && null != msg) {
      Log.i(TAG, msg);
      writeToFile(TAG, msg);
    }
  }

  public static void info(String tag, String msg) {
    if (isPrintable() && null != msg) {
      Log.i(TAG + "[" + tag + "]", msg);
      writeToFile(TAG + "[" + tag + "]", msg);
    }
  }

  public static void verbose(String msg) {
    if (isPrintable() && null != msg) {
      Log.v(TAG, msg);
      writeToFile(TAG, msg);
    }
  }

  public static void verbose(String tag, String msg) {
    if (isPrintable() && null != msg) {
      Log.v(TAG + "[" + tag + "]", msg);
      writeToFile(TAG + "[" + tag + "]", msg);
    }
  }

  public static void warn(String msg) {
    if (isPrintable() && null != msg) {
      Log.w(TAG, msg);
      writeToFile(TAG, msg);
    }
  }

  public static void warn(String tag, String msg) {
    if (isPrintable() && null != msg) {
      Log.w(TAG + "[" + tag + "]", msg);
      writeToFile(TAG + "[" + tag + "]", msg);
    }
  }

  public static void log(String tag, String msg) {
    debug(tag, msg);
  }

  /**
   * 设置全局开关，任一开启时忽略本地保存的打印及写入开关
   */
  public static void setOverrides(boolean traceEnabled, boolean debugEnabled) {
    LogUtils2.traceEnabled = traceEnabled;
    LogUtils2.debugEnabled = debugEnabled;
  }

  /**
   * 修改开关状态
   * @param enabled true=开启 false=关闭
   */
  public static void setPrintEnabled(boolean enabled) {
    // Updating the cache before saving makes the new value take effect at once, without rereading
    // storage.
    printEnabledCache = enabled;
    SharedPrefAccessor.getInstance().saveBoolean(PRINT_ENABLE_KEY, enabled);
  }

  /**
   * 修改开关状态
   * @param enabled true=开启 false=关闭
   */
  public static void setWriteEnabled(boolean enabled) {
    writeEnabledCache = enabled;
    SharedPrefAccessor.getInstance().saveBoolean(WRITE_ENABLE_KEY, enabled);
  }

  /**
   * 开启写入时记录日志
   */
  public static void writeToFile(String tag, String msg){
    if (isWritable()) {
      LogWriter.write(tag, msg);
    }
  }
  
  public static void logPerf(String type){
    // Performance markers go out at info level under the PerfLog tag, so they follow the same
    // switches.
    info("PerfLog", type);
  }

  public static void logBox(String tag, String msg, String title) {
    try {
      String message;
      // Text starting with { or [ is parsed as JSON and re-indented by 4 spaces; a malformed body
      // throws and lands in the catch.
      if (msg.startsWith("{")) {
        JSONObject jsonObject = new JSONObject(msg);
        message = jsonObject.toString(4);//返回格式化的json字符串，其中的数字4是缩进字符数
      } else if (msg.startsWith("[")) {
        JSONArray jsonArray = new JSONArray(msg);
        message = jsonArray.toString(4);
      } else {
        message = msg;
      }
      // logBox writes straight to Log.i under the caller's tag, bypassing isPrintable and the file
      // writer, framing the body between two fixed escaped strings.
      Log.i(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
      String separator = System.getProperty("line.separator");
      // A non-empty title becomes the first body line. The combined text is split on the platform
      // line separator, which split treats as a regex, so each line gets its own prefixed log
      // entry.
      String[] lines = (!TextUtils.isEmpty(title) ? title + separator + message : message).split(separator);
      for (String line : lines) {
        Log.i(tag, "║ " + line);
      }
      Log.i(tag, "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    } catch (Exception e) {
      e.printStackTrace();
      // On failure, including a null msg whose startsWith throws, the raw text goes through error,
      // which is gated by isPrintable and ignores null.
      LogUtils2.error(tag, msg);
    }

  }
}
