/*
 * Produces and persists two identifiers, a uid and a uuid, and keeps each in three layers: a
 * static field, the PrefStore preferences and a SysPropFile entry. Lookups check those layers in
 * that order and copy a file hit back into the preferences. setupIdentifier generates any missing
 * value and saves it to all three layers: getUid picks the first usable OAID or device id, and
 * buildUuid AES-encrypts concatenated ids. getUidWithPermission runs that setup only when
 * READ_PHONE_STATE is granted.
 */
package device.identity;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.model.PrefStore;
import com.galdetix.bigdatalog.log2345.util.DeviceInfoUtil;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.util2.Logger;
import app.util2.OaidProvider;
import app.util2.PermissionUtils;
import app.util2.StringUtils;
import app.util2.SysPropFile;
import app.util2.SystemUtils;

import app.util4.AesUtil;
import report.UidLogReporter;
import statistics.ContextUtil;

import java.util.Random;

/**
 * uid和uuid管理
 * <p/>
 */
public class UidManager {

  public static final String TAG = "b";

  public static final String KEY_GLOBAL_UID = "global_uid";
  public static final String KEY_GLOBAL_UUID = "global_uuid";

  /**
   * In-process copies of the stored uid and uuid; once set, they answer every later load for the
   * life of the process without reading storage.
   */
  public static String cachedUid;
  public static String cachedUuid;

  /**
   * Android IDs equal to this constant are rejected by both uid strategies.
   */
  public static final String INVALID_ANDROID_ID = "9774d56d682e549c";

  /**
   * 获取唯一id。
   *
   * @param context Context对象。
   * @return  uid字符串。
   * <p/>
   * Android 10以下 获取uid的策略为: IMEI-->Wifi Mac地址-->Android ID-->随机数； Android 10及以上
   * 获取uid的策略为: OAID-->Android ID-->IMEI-->Wifi Mac地址-->随机数。
   */
  public static String getUid(Context context) {
    if (context == null) {
      return "";
    }
    // Android 10以下获取uid的策略为:
    // IMEI-->Wifi Mac地址-->Android ID-->随机数
    if (!SystemUtils.isAndroid10OrLater) {
      // 获取IMEI
      String imei = DeviceInfoUtil.getCachedImei(context, "");
      // A candidate is used only when StringUtils.countDistinctChars gives more than 2; otherwise
      // the next source is tried.
      if (StringUtils.countDistinctChars(imei) > 2) {
        Logger.forTag(TAG).info("创建uid使用imei: %s", imei);
        // Each branch reports its source to UidLogReporter under a distinct event name, so the
        // chosen source is recorded.
        UidLogReporter.report(context, "uid_log_by_imei");
        return imei;
      }


      // 获取mac地址
      String mac = DeviceInfoUtil.getCachedMac(context, "");
      if (StringUtils.countDistinctChars(mac) > 2) {
        Logger.forTag(TAG).info("创建uid使用mac: %s", mac);
        UidLogReporter.report(context, "uid_log_by_mac");
        return mac;
      }

      // 获取Android ID
      String androidId = DeviceInfoUtil.getCachedAndroidId(context, "");

      // 过滤掉固定为"9774d56d682e549c"的Android ID
      if (StringUtils.countDistinctChars(androidId) > 2 && !INVALID_ANDROID_ID
          .equals(androidId)) {
        Logger.forTag(TAG).info("创建uid使用androidId: %s", androidId);
        UidLogReporter.report(context, "uid_log_by_androidId");
        return androidId;
      }

      // 作为保底方案，生产随机数
      String randomId = "#" + randomDigits(14);
      // The fallback is "#" plus 14 random digits, 15 characters in all. A new value is drawn on
      // every call, so it stays stable only once saveUid stores it.
      Logger.forTag(TAG).info("创建uid使用随机数： %s", randomId);
      UidLogReporter.report(context, "uid_log_by_random");
      return randomId;
    } else { // Android 10以上获取uid的策略为:
      // OAID-->Android ID-->IMEI-->Wifi Mac地址-->随机数
      return getUidOaidFirst(context);
    }
  }


  /**
   * On the Android 10+ path, a non-empty OAID is taken as is, without the distinct-character check
   * that the other sources get. Android ID then comes before IMEI and MAC.
   */
  public static String getUidOaidFirst(Context context) {
    // 获取OAID
    String oaid = OaidProvider.getOaid();
    if (!TextUtils.isEmpty(oaid)) {
      // 如果成功获取到OAID，就直接将其作为uid，不做计算或拼接等操作
      Logger.forTag(TAG).info("创建uid使用OAID: %s", oaid);
      UidLogReporter.report(context, "uid_log_by_OAID");
      return oaid;
    }

    // Android ID
    String androidId = DeviceInfoUtil.getCachedAndroidId(context, "");
    // 过滤掉固定为"9774d56d682e549c"的Android ID
    if (StringUtils.countDistinctChars(androidId) > 2 && !INVALID_ANDROID_ID
        .equals(androidId)) {
      Logger.forTag(TAG).info("创建uid使用androidId: %s", androidId);
      UidLogReporter.report(context, "uid_log_by_androidId");
      return androidId;
    }

    // 获取IMEI
    String imei = DeviceInfoUtil.getCachedImei(context, "");
    if (StringUtils.countDistinctChars(imei) > 2) {
      Logger.forTag(TAG).info("创建uid使用imei: %s", imei);
      UidLogReporter.report(context, "uid_log_by_imei");
      return imei;
    }


    // 获取mac地址
    String mac = DeviceInfoUtil.getCachedMac(context, "");
    if (StringUtils.countDistinctChars(mac) > 2) {
      Logger.forTag(TAG).info("创建uid使用mac: %s", mac);
      UidLogReporter.report(context, "uid_log_by_mac");
      return mac;
    }

    // 随机数
    String randomId = "#" + randomDigits(14);
    Logger.forTag(TAG).info("创建uid使用随机数： %s", randomId);
    UidLogReporter.report(context, "uid_log_by_random");
    return randomId;
  }


  /**
   * 获取唯一uuid。
   *
   * @param context Context对象。
   * @return  uuid字符串。
   */
  public static String buildUuid(Context context) {
    if (context == null) {
      return "";
    }
    String imei = ContextUtil.readImei(context, "");

    String imsi = ContextUtil.readImsi(context, "");

    String androidId = ContextUtil.readAndroidId(context, "");

    String mac = ContextUtil.readMac(context, "");

    // The readings are concatenated in the order imei, imsi, androidId, mac, with "" for
    // unavailable ones. The result changes whenever any reading changes, so only the stored copy
    // keeps the uuid stable.
    String original = imei + imsi + androidId + mac;
    return AesUtil.encrypt("YOUR_UUID_KEY_16", original);
  }

  /**
   * 获取uid。
   *
   * @param context Context对象。
   * @return uid字符串。
   */
  public static String getUidWithPermission(Context context, String defaultUid) {
    if (context == null) {
      return defaultUid;
    }

    // A null default makes loadUid go on to the SysPropFile when nothing is cached.
    String uid = loadUid(context, null);
    if (!TextUtils.isEmpty(uid)) {
      return uid;
    }

    boolean hasPermission = PermissionUtils
        .hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
    // Without the permission, no uid is generated here and defaultUid is returned, leaving setup
    // to a later call.
    if (hasPermission) {
      setupIdentifier(context);
      uid = loadUid(context, null);
    }

    return !TextUtils.isEmpty(uid) ? uid : defaultUid;
  }

  /**
   * 获取随机数。
   *
   * @param length 随机数长度。
   * @return 随机数。
   */
  public static String randomDigits(int length) {
    if (length <= 0) {
      return "";
    }
    Random random = new Random();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      // Each position is nextInt(10), so leading zeros are allowed; length 14 can give e.g.
      // "03918274650012".
      sb.append(random.nextInt(10));
    }
    return sb.toString();
  }

  /**
   * 获取uid。
   *
   * @param context Context对象。
   * @return  uid字符串。
   */
  public static String readUidFromCache(Context context, String defaultUid) {
    if (context == null) {
      return defaultUid;
    }

    // The static field wins over the preferences, and a preferences hit is copied into it so later
    // calls skip storage.
    if (!TextUtils.isEmpty(cachedUid)) {
      return cachedUid;
    }

    IPrefAccessor accessor = PrefStore.getPrefs(context);
    String uid = accessor.getString(KEY_GLOBAL_UID, null);
    if (!TextUtils.isEmpty(uid)) {
      cachedUid = uid;
      return cachedUid;
    }

    // The default comes back on a miss, so a caller cannot tell it apart from a stored uid.
    return defaultUid;
  }

  /**
   * 获取uid。
   *
   * @param context Context对象。
   * @return  uid字符串。
   */
  public static String loadUid(Context context, String defaultUid) {
    if (context == null) {
      return defaultUid;
    }

    // readUidFromCache returns defaultUid on a miss, so a non-empty default ends the lookup here.
    // The SysPropFile is read only when defaultUid is null or empty.
    String uid = readUidFromCache(context, defaultUid);
    if (!TextUtils.isEmpty(uid)) {
      cachedUid = uid;
      return uid;
    }

    IPrefAccessor accessor = PrefStore.getPrefs(context);
    uid = SysPropFile.readProp(context, "prop_log_uid", "");
    if (!TextUtils.isEmpty(uid)) {
      // A uid found in the file is copied into the preferences and the static field, so the next
      // call stops at an earlier layer.
      accessor.putString(KEY_GLOBAL_UID, uid);
      UidLogReporter.report(context, "uid_log_by_sdcard");
      cachedUid = uid;
      return uid;
    }

    return defaultUid;
  }

  /**
   * 获取uuid。
   *
   * @param context Context对象。
   * @return  uuid字符串。
   */
  public static String loadUuid(Context context, String defaultUuid) {
    if (context == null) {
      return defaultUuid;
    }

    if (!TextUtils.isEmpty(cachedUuid)) {
      return cachedUuid;
    }

    IPrefAccessor accessor = PrefStore.getPrefs(context);
    String uuid = accessor.getString(KEY_GLOBAL_UUID, null);
    if (!TextUtils.isEmpty(uuid)) {
      cachedUuid = uuid;
      return cachedUuid;
    }

    // Same file fallback as loadUid, but it is always reached on a miss because the preferences
    // read uses null rather than defaultUuid.
    uuid = SysPropFile.readProp(context, "prop_log_uuid", "");
    if (!TextUtils.isEmpty(uuid)) {
      accessor.putString(KEY_GLOBAL_UUID, uuid);
      cachedUuid = uuid;
      return cachedUuid;
    }

    return defaultUuid;
  }

  public static boolean hasUidAndUuid(Context context) {
    if (context == null) {
      return false;
    }
    // Both are loaded with "" defaults, so a value in any layer counts; the loads also fill the
    // static fields as a side effect.
    return !StringUtils.isAnyEmpty(loadUid(context, ""), loadUuid(context, ""));
  }

  /**
   * 保存uuid。
   *
   * @param context Context对象。
   * @param uuid uuid。
   * @param overwrite 如果已经存在，是否覆盖。
   */
  public static void saveUuid(Context context, String uuid, boolean overwrite) {
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(uuid)) {
      return;
    }

    // With overwrite false, an existing uuid in any layer is kept and nothing is written.
    if (!overwrite) {
      String existedUuid = loadUuid(context, "");
      if (!TextUtils.isEmpty(existedUuid)) {
        return;
      }
    }

    // The value goes to all three layers in order: static field, preferences, then SysPropFile.
    cachedUuid = uuid;

    IPrefAccessor accessor = PrefStore.getPrefs(context);
    accessor.putString(KEY_GLOBAL_UUID, uuid);
    SysPropFile.writeProp(context, "prop_log_uuid", uuid, true);
  }

  /**
   * 保存uid。
   *
   * @param context Context对象。
   * @param uid uid。
   */
  public static void saveUid(Context context, String uid) {
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(uid)) {
      return;
    }

    cachedUid = uid;

    IPrefAccessor accessor = PrefStore.getPrefs(context);
    accessor.putString(KEY_GLOBAL_UID, uid);

    SysPropFile.writeProp(context, "prop_log_uid", uid, true);
  }

  /**
   * 保存uid。
   *
   * @param context Context对象。
   * @param uid uid。
   * @param overwrite 如果已经存在，是否覆盖。
   */
  public static void saveUidIfAbsent(Context context, String uid, boolean overwrite) {
    if (context == null) {
      return;
    }

    if (TextUtils.isEmpty(uid)) {
      return;
    }

    // With overwrite true, the existence check is skipped and the uid is always saved.
    if (!overwrite) {
      String existedUid = loadUid(context, "");
      if (!TextUtils.isEmpty(existedUid)) {
        return;
      }
    }

    saveUid(context, uid);
  }

  /**
   * 获取uid和uuid，并存储起来。
   *
   * @param context Context对象。
   */
  public static void setupIdentifier(Context context) {
    Logger.forTag(TAG).info("setup identifier");

    if (context == null) {
      return;
    }

    try {
      String uid = loadUid(context, "");
      if (TextUtils.isEmpty(uid)) {
        uid = getUid(context);
        // loadUid has just returned empty and overwrite is true, so this always reaches saveUid.
        saveUidIfAbsent(context, uid, true);
      }

      String uuid = loadUuid(context, "");
      if (TextUtils.isEmpty(uuid)) {
        uuid = buildUuid(context);
        saveUuid(context, uuid, true);
      }
    } catch (Throwable e) {
      // Any Throwable from generation or storage is logged and swallowed, leaving whatever was
      // saved before the failure.
      Logger.forTag(TAG).error(e, "setup error");
    }
  }
}
