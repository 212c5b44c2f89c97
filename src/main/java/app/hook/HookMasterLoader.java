/*
 * Loads a native library only when the running app's package name equals one fixed value. Every
 * other package skips loading and still gets true.
 */
package app.hook;

import android.util.Log;

import app.bootstrap.AppRuntime;
import app.common.LogUtils2;
import app.util.AppUtils;

import com.lib.base.util.SoLoader;

/**
 * @describe Hook大师初始化类
 */
public class HookMasterLoader {

    public static final String TAG = "HookMaster";

    /**
     * Does nothing; loading happens only through loadSoLibrary.
     */
    public static void init() {
    }

    /**
     * 加载so
     */
    public static boolean loadSoLibrary() {
        try {
            if ("com.free.ixdatra".equals(AppUtils.getPackageName())) {
                SoLoader.loadLibrary("marketsec-mk-2345");
            }
            return true;
        } catch (Throwable t) {
            // Any Throwable from the package check or the load is caught here. It sets
            // AppRuntime.initialized, is logged, and leads to false instead of a crash.
            AppRuntime.initialized = true;
            //so load error,just ignore, do not crash
            LogUtils2.log("HookMaster", "an error occur when loadSoLibrary :\r\n" + Log.getStackTraceString(t));
        }
        return false;
    }
}
