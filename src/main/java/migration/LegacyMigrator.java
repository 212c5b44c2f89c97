/*
 * Moves data kept by an older statistics store into the current stores, then removes the old
 * store. migrateIfNeeded is the guarded entry: it proceeds only when the old preference file
 * exists, and it logs exceptions from the migration rather than throwing them. migrateAll copies
 * the old preference values first, then reads a uuid line from a hidden file on external storage.
 * Each value is copied only when present, so absent keys leave the new stores untouched.
 */
package migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.AppArriveReceiver;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore;
import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;

import app.util2.AppInfo;
import app.util2.ChannelInfo;
import app.util2.IoUtils;
import app.util2.Logger;
import app.util2.StoragePermission;

import device.identity.UidManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 迁移旧版统计存储中的本地数据
 */
public class LegacyMigrator {
    public static final String TAG = "a";
    /**
     * Name of the old preference file, also used to locate that file on disk for the existence
     * check and the deletion.
     */
    public static final String SP_NAME = "tongji2345";
    public static final String MAIN_CHANNEL_KEY = "main_channel";

    /**
     * 统一迁移入口
     */
    public static void migrateAll(Context context) {
        migrateSharedPrefs(context);
        migrateUuid(context);
    }
    public static void migrateIfNeeded(Context context) {
        try {
            Logger.tag(TAG).verbose("migrateIfNeed");
            // The old preference file existing is the only signal that migration is needed; once
            // migrateSharedPrefs deletes it, later calls return here.
            if (context == null || !hasLegacyFile(context)) {
                Logger.tag(TAG).verbose("old file not exist, return");
                return;
            }

            Logger.tag(TAG).debug("migerate start");
            migrateAll(context);
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "migerate error");
        }
    }



    /**
     * Reads each legacy key with an empty or zero default, writes present values to their new
     * stores, then clears and deletes the old file; clearing runs last so every value has already
     * been read.
     */
    public static void migrateSharedPrefs(Context context) {
        Logger.tag(TAG).debug("migrateTongJiSp start");
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // 迁移激活相关信息
        String firstImsi = sp.getString("first_imsi", "");
        int isActivate = sp.getInt("PARAM_ACTIVATE", 0);
        // An activation record is carried over only when an IMSI was stored and the flag equals
        // exactly 1; the record is looked up or created by that IMSI and marked as a new user.
        if (!TextUtils.isEmpty(firstImsi) && isActivate == 1) {
            ActiveRecordStore.ActiveRecord activeRecord = ActiveRecordStore.getOrCreateActiveRecord(context, firstImsi);
            activeRecord.newUser = true;
            Logger.tag(TAG).debug("migerate activeFlag");
            ActiveRecordStore.saveActiveRecord(context, activeRecord);
        }

        // 迁移首次到达状态
        boolean sysDataIssended = sp.getBoolean("sys_data_issended", false);
        if (sysDataIssended) {
            Logger.tag(TAG).debug("migerate arriveComplete");
            AppArriveReceiver.markArriveComplete(context);
        }

        // 迁移UID
        String uid = sp.getString("uid", "");
        if (!TextUtils.isEmpty(uid)) {
            Logger.tag(TAG).debug("migerate uid: %s", uid);
            UidManager.saveUid(context, uid);
        }

        // 迁移IMEI
        String imei = sp.getString("tj_imei", "");
        if (!TextUtils.isEmpty(imei)) {
            Logger.tag(TAG).debug("migerate imei: %s", imei);
            DeviceInfoUtil.cacheImei(context, imei);
        }

        // 迁移MAC地址
        String mac = sp.getString("MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            Logger.tag(TAG).debug("migerate mac: %s", mac);
            DeviceInfoUtil.cacheMac(context, mac);
        }

        // 迁移蓝牙地址
        String bluetoothAddr = sp.getString("bluetooth_address", "");
        if (!TextUtils.isEmpty(bluetoothAddr)) {
            Logger.tag(TAG).debug("migerate bluetooth_address: %s", bluetoothAddr);
            DeviceInfoUtil.cacheBluetooth(context, bluetoothAddr);
        }

        // 迁移渠道信息
        String mainChannel = sp.getString(MAIN_CHANNEL_KEY, "");
        if (!TextUtils.isEmpty(mainChannel)) {
            Logger.tag(TAG).debug("migerate main channel: %s", mainChannel);
            ChannelInfo.saveFirstInstallChannel(context, mainChannel);
        }

        // 迁移本地天数
        int localDayCount = sp.getInt("local_day_count", 0);
        // Zero is the default for a missing key, so only positive counts are carried over.
        if (localDayCount > 0) {
            Logger.tag(TAG).debug("migerate local_day_count: %d", localDayCount);
            PrefStore.saveLocalDayCount(context, localDayCount);
        }

        // 清除旧SP
        sp.edit().clear().commit();

        // 删除旧文件
        File file = StoragePermission.getSharedPrefsFile(context, SP_NAME);
        // Removing the file makes hasLegacyFile return false afterwards, so the migration does not
        // repeat.
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Looks for a line containing "uuid:" in a hidden file at the root of external storage and
     * saves the text after the first five characters, trimmed, as the legacy uuid.
     */
    public static void migrateUuid(Context context) {
        // 版本检测：仅 API 28 及以下执行
        if (AppInfo.getTargetSdkVersion(context) > Build.VERSION_CODES.P) {
            return;
        }

        // 读取旧UUID文件
        File file = new File(Environment.getExternalStorageDirectory() + "/.system_uuid");
        if (!file.exists()) {
            return;
        }

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String uuid = null;

        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            // Reads to end of file; each matching line overwrites uuid, so the last match wins.
            while (line != null) {
                line = bufferedReader.readLine();
                if (line != null && line.contains("uuid:") && line.length() > 6) {
                    uuid = line;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream, inputStreamReader, bufferedReader);
        }

        if (!TextUtils.isEmpty(uuid) && uuid.length() > 6) {
            // Example: the line "uuid: ab12" is longer than six characters, substring(5) gives "
            // ab12", and trim yields "ab12"; the cut is positional, so it removes the marker only
            // when the line starts with it.
            String legacyUuid = uuid.substring(5, uuid.length()).trim();
            Logger.tag(TAG).debug("migerate uuid: %s", legacyUuid);
            UidManager.saveUuid(context, legacyUuid, false);
        }
    }

    public static boolean hasLegacyFile(Context context) {
        File f = StoragePermission.getSharedPrefsFile(context, SP_NAME);
        return f != null && f.exists();
    }
}
