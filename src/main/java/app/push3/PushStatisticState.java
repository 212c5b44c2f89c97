/*
 * Decides, from PushPrefs and the live push clients, whether today's registration report still
 * needs sending, and stores the submitted values after success. isStatisticDone combines the
 * stored success date with two change checks: registration IDs against their stored copies, and
 * the uid against its stored copy. isRegisterIdsExist gates the PushManager timer.
 * saveSubmitterState writes the keys that PushStatisticSubmitter put into its params map, which
 * are the same keys the change checks read back.
 */
package app.push3;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.interfaces.IPushApi;
import statistics.ContextUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.push.util.PushLogger;
import app.push.util.PushPrefs;
import app.push.util.TimeUtils;

public class PushStatisticState {
  public static final String TAG = "PushStatisticState";

  /***
   * 今天是否已统计，且极光id、个推 id、wlbuId 均未发生变化
   */
  public static boolean isStatisticDone() {
    // Done means the stored date string equals today's TimeUtils.formatNow() and neither check
    // reports a change. A date stored yesterday, or never stored, makes it false.
    return TextUtils.equals(TimeUtils.formatNow(), PushPrefs.getString("push_sdk_sp_key_statistic_state_date", "")) && !isRegisterIdChanged() && !isWlbUidChanged();
  }

  /***
   * 极光id 和 个推 id 是否存在
   *
   */
  public static boolean isRegisterIdsExist() {
    // Without an Application no ID can be read, so the gate stays closed.
    Application application = PushManager.getInstance().getApplication();
    if (application == null) {
      return false;
    }
    boolean isJgRegisterIdExist = false;
    boolean isGtRegisterIdExist = false;
    List<IPushApi> clients = PushManager.getInstance().getClientProxy().getClients();
    if (clients != null && clients.size() > 0) {
      for (IPushApi iPushApi : clients) {
        if (iPushApi != null) {
          // Any type other than JPUSH sets the GT flag; with several clients, the last one of each
          // kind decides.
          if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
            isJgRegisterIdExist = (!TextUtils.isEmpty(iPushApi.getRegistrationID(application)));
          } else {
            isGtRegisterIdExist = (!TextUtils.isEmpty(iPushApi.getRegistrationID(application)));
          }
        }
      }
    }
    //未启用的推送通道，默认为已存在
    if (!PushManager.getInstance().isGetuiEnabled()) {
      isGtRegisterIdExist = true;
    }
    if (!PushManager.getInstance().isJpushEnabled()) {
      isJgRegisterIdExist = true;
    }
    PushLogger.debug(TAG + "isRegisterIdAllExist isJgRegisterIdExist：" + isJgRegisterIdExist + ",isGtRegisterIdExist：" + isGtRegisterIdExist);
    return (isJgRegisterIdExist && isGtRegisterIdExist);
  }

  /***
   * 极光id 或者 个推 id是否发生变化
   *
   */
  public static boolean isRegisterIdChanged() {
    Application application = PushManager.getInstance().getApplication();
    if (application == null) {
      // No Application counts as no change, so this check alone never blocks isStatisticDone.
      return false;
    }
    List<IPushApi> clients = PushManager.getInstance().getClientProxy().getClients();
    if (clients != null && clients.size() > 0) {
      for (IPushApi iPushApi : clients) {
        if (iPushApi != null) {
          if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
            String spRegId = PushPrefs.getString("push_sdk_sp_key_jpush_register_id", "");
            String regId = iPushApi.getRegistrationID(application);
            PushLogger.debug("isRegisterIdChange spRegId：" + spRegId + ",regId：" + regId);
            //判断regId发生变化
            if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(spRegId) && !TextUtils.equals(spRegId, regId)) {
              return true;
            }
          } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
            String spRegId = PushPrefs.getString("push_sdk_sp_key_getui_register_id", "");
            String regId = iPushApi.getRegistrationID(application);
            PushLogger.debug("isRegisterIdChange spRegId：" + spRegId + ",regId：" + regId);
            //判断regId发生变化
            if (!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(spRegId) && !TextUtils.equals(spRegId, regId)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }


  /***
   * 统计用到的WlbUid 是否发生变化
   */
  public static boolean isWlbUidChanged() {
    Application application = PushManager.getInstance().getApplication();
    if (application == null) {
      return false;
    }

    String spUId = PushPrefs.getString("push_sdk_sp_key_wlb_uid", "");
    String uId = ContextUtil.readUid(application, "");
    PushLogger.debug("spUId：" + spUId + ",uId：" + uId);
    // Unlike the ID check, an empty side counts here: stored empty and current non-empty is a
    // change, so a uid that appears after a report forces another report.
    return !TextUtils.equals(spUId, uId);
  }

  /***
   * 保存通知统计sp
   */
  public static void saveSubmitterState(boolean isStatisticSuccess, HashMap<String, String> params) {
    // Nothing is written on failure or for null params. Param keys are pref keys, stored as given.
    // Entries with an empty key, or an empty value other than the uid, are skipped, so any previously
    // stored value stays. params is cleared afterwards.
    if (isStatisticSuccess && params != null) {
      // 标记上传成功的日期
      PushPrefs.putString("push_sdk_sp_key_statistic_state_date", TimeUtils.formatNow());
      Set<String> keys = params.keySet();
      if (keys != null) {
        for (String key : keys) {
          if (!TextUtils.isEmpty(key)) {
            String value = params.get(key);
            // The uid key is written even when empty, so isWlbUidChanged later compares empty to
            // empty rather than to a stale uid; a null value becomes the empty string.
            if (!TextUtils.isEmpty(value) || TextUtils.equals(key, "push_sdk_sp_key_wlb_uid")) {
              PushLogger.debug("saveMSubmitterState key:" + key + ",value:" + value);
              PushPrefs.putString(key, value == null ? "" : value);
            }
          }
        }
      }
      // Clearing here means the same params map cannot be saved twice.
      params.clear();
    }
  }
}
