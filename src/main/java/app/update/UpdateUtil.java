/*
 * Decides whether an update prompt should be skipped and records what happens when one is shown,
 * keeping its counters in SPUtil under fixed keys. shouldSkipPopup chains three checks: the
 * per-version notice rule in checkTipsCache, the daily limit in isTodayOpenLimitReached and the
 * post-install quiet period in isRecentlyUpdated. countTodayOpen and recordTipsCache write the
 * counters those checks read. isPopupShownToday both answers its question and, on a new day,
 * resets the stored date and daily count, so calling it has a side effect.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.SPUtil;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.manager.UpgradeManager;

import java.text.SimpleDateFormat;
import java.util.Date;

// app.update.UpdateUtil
public class UpdateUtil {
    public static final String TAG = "UpdateUtil";

    /**
     * 记录当天下弹次数
     */
    public static void countTodayOpen() {
        // On a new day isPopupShownToday has just zeroed the count, so the stored value becomes 1;
        // otherwise the stored count is read and incremented, for example 2 becomes 3.
        int count = 0;

        if (isPopupShownToday()) {
            count = SPUtil.getValue("UPDATE_TADAY_OPEN_TIMES", count);
        }

        count++;
        SPUtil.setValue("UPDATE_TADAY_OPEN_TIMES", count);
    }


    /**
     * Records state for the rule checkTipsCache enforces later. Type 1 restarts the request
     * counter at 1, type 2 stores the current time in milliseconds, and type 3 adds one to the
     * ignore count. Other types store nothing.
     */
    public static void recordTipsCache(String versionName, int noticeType) {
        if (noticeType == 1) {
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", 1);
        } else if (noticeType == 2) {
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS", System.currentTimeMillis());
        } else if (noticeType == 3) {
            int value = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", 0);
            SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", ++value);
        }
    }

    /**
     * 当天下弹次数超过最高弹窗限制返回 true
     */
    public static boolean isTodayOpenLimitReached(int maxAlert) {
        // Goes through isPopupShownToday, so a count left from an earlier day reads as 0. A
        // maxAlert of 0 means no limit; with maxAlert 3 and 3 prompts already shown today, the
        // result is true.
        int count = 0;

        if (isPopupShownToday()) {
            count = SPUtil.getValue("UPDATE_TADAY_OPEN_TIMES", 0);
        }

        LogUtils.d(TAG, "当天已弹次数：" + count + ", 最高次数：" + maxAlert);

        return maxAlert != 0 && count >= maxAlert;
    }

    /**
     * The first-install flag defaults to true and is cleared on the first call whatever the
     * outcome, so only that first call can return true. A manual check or a null upgrade config
     * also consumes the flag and returns false.
     */
    public static boolean isFinishForFirstInstall(UnityUpdateResponse updateInfo) {
        boolean isFirstInstall = SPUtil.getValue("is_first_install_apk", true);
        if (isFirstInstall) {
            SPUtil.setValue("is_first_install_apk", false);

            // 从手动检测过来的无需考虑 app 是否忽略更新
            if (!updateInfo.isFromManualCheck() && UpgradeManager.getUpgradeConfig() != null) {
                // 检测到强制更新
                if (updateInfo.getUpdate_level() == 2) {
                    // app 忽略强制更新 结束升级处理
                    if (UpgradeManager.getUpgradeConfig().isIgnoreForceUpgradeFirstTime()) {
                        LogUtils.d(TAG, "finish update, because app ignore force upgrade for first install");
                        return true;
                    }
                } else {
                    // app 忽略普通更新 结束升级处理
                    if (UpgradeManager.getUpgradeConfig().isIgnoreNormalUpgradeFirstTime()) {
                        LogUtils.d(TAG, "finish update, because app ignore normal upgrade for first install");
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 校验下弹内容缓存，与服务器信息相等且与下弹间隔符合要求则取消下弹
     *
     * @return true 取消下弹
     */
    public static boolean checkTipsCache(String versionName, int noticeType, int noticeNum) {
        // Each noticeType keeps only its own key and clears the other two, so switching types
        // restarts tracking. A matching version with a type outside 1 to 3 returns false and
        // changes nothing.
        LogUtils.d(TAG, "versionName=" + versionName + " noticeType=" + noticeType + " noticeNum=" + noticeNum);
        boolean isIgnore = false;
        if (noticeType == 0) { // 总是下弹的，删除所有记录的信息
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_VERSION_NAME");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
            SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
            LogUtils.d(TAG, "is always show tips");
        } else {// 最新的versionName 跟记录的一样，并且间隔满足条件，则抑制下弹
            // The empty-string default sends a first run into the mismatch branch, which records
            // versionName and lets the prompt show.
            String cacheVersionName = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_VERSION_NAME", "");
            if (cacheVersionName.equals(versionName)) {
                if (noticeType == 1) { // 已记录的请求次数未超过指定次数则不下弹
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
                    int requestTimes = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", 0);
                    LogUtils.d(TAG, "last cache request times=" + requestTimes);
                    // A counter of 0, meaning recordTipsCache never recorded one, lets the prompt
                    // show. With noticeNum 2 and the counter at 1 after a shown prompt, the next
                    // two checks suppress the prompt and raise the counter to 2 and then 3. The
                    // third check sees 3 and shows the prompt, and a later recordTipsCache call
                    // with type 1 sets the counter back to 1.
                    if (requestTimes > 0 && requestTimes <= noticeNum) {// 不下弹
                        requestTimes++;
                        LogUtils.d(TAG, "record new cache request rimes=" + requestTimes);
                        SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES", requestTimes);
                        isIgnore = true;
                    }
                } else if (noticeType == 2) {// 最初下弹后超过规定天数才下弹
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");
                    long cacheInterval = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS", 0L);
                    // Elapsed time is measured in fractional days. With no stored time, the
                    // default 0 gives a huge value and the prompt shows; a time stored 1.5 days
                    // ago with noticeNum 2 suppresses it.
                    float cacheIntervalDays = (System.currentTimeMillis() - cacheInterval) / (1000 * 60 * 60 * 24f);
                    LogUtils.d(TAG, "cacheInterval Days is = " + cacheIntervalDays);
                    if (cacheIntervalDays <= noticeNum) {// 不下弹
                        isIgnore = true;
                    }
                } else if (noticeType == 3) {// 忽略次数达到指定次数则不下弹
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                    SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                    int ignoreTime = SPUtil.getValue("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES", 0);
                    LogUtils.d(TAG, "cache ignore times = " + ignoreTime);
                    // Suppresses once the ignore count reaches noticeNum, for example 3 ignores
                    // with noticeNum 3; a noticeNum of 0 suppresses even with no ignores recorded.
                    if (ignoreTime >= noticeNum) {
                        isIgnore = true;
                    }

                }
            } else { // 记录最新的版本号，删除无用信息
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_VERSION_NAME");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_REQUEST_TIMES");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_INTERVAL_DAYS");
                SPUtil.remove("UPDATE_TIPS_CACHE_KEY_IGNORE_TIMES");

                SPUtil.setValue("UPDATE_TIPS_CACHE_KEY_VERSION_NAME", versionName);
                LogUtils.d(TAG, "remove all record, && record new version " + versionName);
            }
        }
        LogUtils.d(TAG, "isIgnore = " + isIgnore);
        return isIgnore;
    }

    /**
     * The short-circuit order matters. checkTipsCache always runs and may update its counters,
     * while the daily-limit check, with its date reset, and the quiet-period check run only if the
     * earlier checks return false.
     */
    public static boolean shouldSkipPopup(String versionName, int noticeType, int noticeNum, int maxAlert, int updateQuietDays) {
        return checkTipsCache(versionName, noticeType, noticeNum)
                || isTodayOpenLimitReached(maxAlert)
                || isRecentlyUpdated(updateQuietDays);
    }

    /**
     * 判断今天是否已经弹窗过
     *
     * @return 弹窗过返回true，没弹过返回false
     */
    public static boolean isPopupShownToday() {
        String lastPopupDateString = SPUtil.getValue("UPDATE_POPUP_DATE");// dd/MM/yyyy格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String todayDateString = dateFormat.format(System.currentTimeMillis());
        LogUtils.d(TAG, "todayDateString = " + todayDateString);
        if (lastPopupDateString == "" || lastPopupDateString == null || !lastPopupDateString.equals(todayDateString)) {
            // Because today's date is written here, only the first call on a new day returns
            // false; later calls that day return true even if no prompt was shown.
            SPUtil.setValue("UPDATE_POPUP_DATE", todayDateString);
            SPUtil.setValue("UPDATE_TADAY_OPEN_TIMES", 0);
            return false;
        }
        return true;
    }

    /**
     * 是否最近一段时间更新/安装过
     */
    public static boolean isRecentlyUpdated(int quietDays) {
        // Stays 0 if the package lookup throws or any step yields null. The elapsed time then
        // spans back to the epoch, so the result is false for any realistic quietDays.
        long updateTime = 0;
        try {
            Context context = CommonUtil.getApplication();
            if (context != null) {
                PackageManager manager = context.getPackageManager();
                if (manager != null) {
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    if (info != null) {
                        // 优先以更新时间为准
                        updateTime = info.lastUpdateTime;
                        if (updateTime == 0) {
                            // 未发现更新过以安装时间为准
                            updateTime = info.firstInstallTime;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        long curTime = System.currentTimeMillis();
        // For example, an update 2.5 days ago with quietDays 3 gives true; with quietDays 0, the
        // result is true only if the recorded time is not earlier than now.
        float days = (curTime - updateTime) / (1000 * 60 * 60 * 24f);
        LogUtils.d(TAG, "当前版本最近安装/更新时间：" + new Date(updateTime) + ", " + quietDays + "天内不弹窗");
        return days <= quietDays;
    }
}
