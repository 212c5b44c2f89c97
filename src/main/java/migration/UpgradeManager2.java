/*
 * Runs one-time data upgrades keyed by an integer version stored in the SDK preferences.
 * upgradeIfNeeded reads the stored version, runs each step whose condition matches it in order,
 * then records VERSION_NEWEST so later calls return early. The steps copy the channel value into
 * ChannelInfo, trigger the legacy migration on a fresh install, and re-store three fields under
 * new keys in encrypted form.
 */
package migration;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.util2.Logger;
import app.util2.ChannelInfo;

import app.util4.AesUtil;

public class UpgradeManager2 {
    public static final String TAG = "UpgradeManager";
    /**
     * 版本标签
     */
    public static final int VERSION_1 = 1;
    public static final int VERSION_2 = 2;
    public static final int VERSION_3 = 3;
    public static final int VERSION_4 = 4;
    public static final int VERSION_5 = 5;
    
    /**
     * 最新版本
     */
    public static final int VERSION_NEWEST = VERSION_5;

    /**
     * 本地存储使用的 key
     */
    public static String versionKey = "sdk_local_internal_version";
    public static String mainChannelKey = "local_main_channel";




    /**
     * Reads the old value and removes the old key unconditionally, then writes an encrypted copy
     * under the new key only if the value was non-empty; an empty or missing value simply
     * disappears.
     */
    public static void migrateKey(String oldKey, String newKey, IPrefAccessor pref) {
        String oldValue = pref.getString(oldKey, null);
        pref.remove(oldKey);
        if (!TextUtils.isEmpty(oldValue)) {
            // 重新加密
            pref.putString(newKey, AesUtil.encrypt("YOUR_16_BYTE_KEY", oldValue));
        }
    }

    /**
     * 执行升级与迁移
     */
    public static void upgradeIfNeeded(Context context) {
        if (context == null) return;
        Logger.tag(TAG).debug("upgradeAndMigrageIfNeed");

        IPrefAccessor pref = PrefStore.getPrefs(context);
        // -1 表示尚未记录过版本
        int oldVersion = pref.getInt(versionKey, -1);

        if (oldVersion == VERSION_NEWEST) {
            Logger.tag(TAG).debug("is newest version");
            return;
        }

        // Steps are independent ifs rather than else-ifs, so one call can run several: a stored
        // version of 1 runs upgradeV505, upgradeV510 and upgradeV515, while -1 runs upgradeNewly,
        // upgradeV510 and upgradeV515.
        if (oldVersion == -1) {
            upgradeNewly(context);
        }

        if (oldVersion == VERSION_1) {
            upgradeV505(context);
        }

        if (oldVersion <= VERSION_3) {
            upgradeV510(context);
        }

        if (oldVersion <= VERSION_5) {
            upgradeV515(pref);
        }

        // 更新到最新版本
        pref.putInt(versionKey, VERSION_NEWEST);
    }

    /**
     * 全新安装执行
     */
    public static void upgradeNewly(Context context) {
        Logger.tag(TAG).debug("upgradeNewly");
        if (context == null) return;
        LegacyMigrator.migrateIfNeeded(context);
    }
    /**
     * 升级 V5.0.5：迁移渠道号到ChannelInfo
     */
    public static void upgradeV505(Context context) {
        Logger.tag(TAG).debug("upgradeV5_0_5");
        if (context == null) return;
        IPrefAccessor pref = PrefStore.getPrefs(context);
        String mainChannel = pref.getString(mainChannelKey, null);
        if (!TextUtils.isEmpty(mainChannel)) {
            ChannelInfo.saveFirstInstallChannel(context, mainChannel);
        }
    }

    /**
     * 升级 V5.1.0：迁移channel
     */
    public static void upgradeV510(Context context) {
        Logger.tag(TAG).debug("upgradeV5_1_0");
        IPrefAccessor pref = PrefStore.getPrefs(context);
        String mainChannel = pref.getString(mainChannelKey, null);
        if (!TextUtils.isEmpty(mainChannel)) {
            ChannelInfo.saveFirstInstallChannel(context, mainChannel);
        }
    }

    /**
     * 升级 V5.1.5：
     * 将旧字段的值加密后写入新的key，并删除旧值
     */
    public static void upgradeV515(IPrefAccessor pref) {
        Logger.tag(TAG).debug("upgradeV5_1_5");
        migrateKey("local_phone", "local_phone_enc", pref);
        migrateKey("system_imei", "system_imei_enc", pref);
        migrateKey("system_mac", "system_mac_enc", pref);
    }

}
