/*
 * Holds the ad and stats domains as public static strings that other code reads. initEnvironment
 * changes them only when the Business log tag is loggable at VERBOSE and the SDK context exists.
 * In that case it registers both domains with EnvSwitcher and rewrites each one as a test host
 * when its selected environment is not online.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.env.EnvSwitcher;

public class CloudEnvConfig {
    public static String adxDomain = "c-adx.adplatform.example";
    public static String trrDomain = "trrsv2-web.statsplatform.example";

    // 开启Business调试日志时，按所选环境切换域名
    public static void initEnvironment() {
        if (!Log.isLoggable("Business", Log.VERBOSE)) {
            return;
        }
        Context context = CloudSdk.getContext();
        if (context == null) {
            return;
        }
        EnvSwitcher.init(context);
        // 注册域名
        EnvSwitcher.register("云图广告-adx", adxDomain);
        EnvSwitcher.register("云图广告-trrsv2", trrDomain);
        String adxEnv = EnvSwitcher.getProjectEnv(adxDomain);
        // 非线上环境，需要添加对应环境的正确后缀
        if (!EnvSwitcher.isOnline(adxEnv)) {
            // For example, a selected environment "qa" gives "c-adx.qa.adplatform-test.example";
            // the online environment keeps the default domain.
            adxDomain = "c-adx." + adxEnv + ".adplatform-test.example";
        }
        String trrEnv = EnvSwitcher.getProjectEnv(trrDomain);
        if (!EnvSwitcher.isOnline(trrEnv)) {
            trrDomain = "trrsv2-union2-statsplatform-org." + trrEnv + ".adplatform-test.example";
        }
    }
}
