/*
 * Decides whether the user has agreed to the privacy policy. A flag set by the host wins first and
 * returns true at once. Otherwise a check in the permission SDK decides, using the privacy config
 * built from LogConfig. Any throwable from that check counts as not agreed.
 */
package app.util2;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.epermission.EPermission;

import statistics.LogConfig;

/**
 * 隐私声明帮助类*/
public class PrivacyUtils
{
    public static final String TAG = "PrivacyUtils";

    /** 用户是否已经同意隐私声明*/
    public static boolean privacyAgreed;

    /**
     * Writes the shared static flag that checkPrivacyAgreed reads before it goes to the SDK.
     */
    public static void setPrivacyAgreed(boolean agreed)
    {
        privacyAgreed = agreed;
    }

    /** 控制台日志开关 */
    public static void setLogEnabled(boolean enable)
    {
        Logger.setEnabled(enable);
    }

    /**
     * 检查通过权限sdk检查隐私政策是否已经同意
     */
    public static boolean checkPrivacyAgreed(Context activityContext)
    {
        if (privacyAgreed)
        {
            Logger.getLogger(TAG).info("宿主告知已经同意隐私政策");
            return true;
        }

        try
        {
            // A true result here means agreement is still missing. A false result falls through to
            // the agreed path at the end.
            if (EPermission.checkPrivacyDialogIfNeed(activityContext, BeanPrivacy.toPrivacyConfig(LogConfig.getPrivacy())))
            {
                Logger.getLogger(TAG).info("未同意同意隐私权");
                return false;
            }
        } catch (Throwable throwable)
        {
            // Any failure of the SDK check is treated as not agreed.
            throwable.printStackTrace();
            Logger.getLogger(TAG).info("通过权限SDK获取隐私政策状态失败");
            return false;
        }

        Logger.getLogger(TAG).info("内部判定已经同意隐私政策");
        return true;
    }
}
