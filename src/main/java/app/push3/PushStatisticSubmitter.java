/*
 * Sends one registration report per attempt. buildRequestData gathers each client's non-empty
 * registration ID, the uid, pass id, product code and package name into JSON, and fills params
 * with the pref keys to save. buildEncryptedBody wraps the XorCodec-encoded JSON as a data field,
 * and submit posts it. On success, params are persisted through PushStatisticState, per-channel ID
 * events are reported and the first-install flag is cleared. On error nothing is saved, and submit
 * calls itself again only while the first-install flag is still true, bounded by repeatCount.
 */
package app.push3;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.push.common.client.PushClientType;
import com.galdetix.push.common.entity.MStatisticResult;
import com.galdetix.push.common.interfaces.IPushApi;
import statistics.ContextUtil;
import app.stat2.ClientFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.push.net.HttpCallback;
import app.push.net.HttpClient;
import app.push.stat.StatisticUtils;
import app.push.util.PushLogger;
import app.push.util.PushPrefs;
import app.push.util.XorCodec;

public class PushStatisticSubmitter {
  public static final String TAG = "PushStatisticSubmit_";

  /**
   * Because repeatCount must exceed maxRetry to stop, submit proceeds at counts 0, 1 and 2, giving
   * up to three posts per instance.
   */
  public final int maxRetry = 2;

  /**
   * Shared across the recursive retries, since submit re-enters this same instance.
   */
  public int repeatCount = 0;
  public String getuiCid;
  public String jpushRegId;
  /**
   * Rebuilt on every buildRequestData call and handed to saveSubmitterState in the callbacks.
   */
  public HashMap<String, String> params = null;
  public String reportData = null;
  public static final String REPORT_URL = "https://api.example/spider-bind/middleplatform/sdk/report";


  public static PushStatisticSubmitter create() {
    return new PushStatisticSubmitter();
  }

  public PushStatisticSubmitter() {
    this.params = new HashMap<>();
  }

  /***
   * 构造参数
   * @return 参数json
   */
  public final String buildRequestData() {
    Application application = PushManager.getInstance().getApplication();
    if (application == null) {
      return null;
    }
    // Clearing first keeps keys from an earlier attempt out of this attempt's save.
    params.clear();
    JSONObject jo = new JSONObject();
    try {
      JSONArray channelArray = new JSONArray();
      List<IPushApi> clients = PushManager.getInstance().getClientProxy().getClients();
      if (clients != null && clients.size() > 0) {
        String uid = ContextUtil.readUid(application, "");
        // The uid is recorded for saving only when at least one client exists.
        params.put("push_sdk_sp_key_wlb_uid", uid);
        for (IPushApi iPushApi : clients) {
          if (iPushApi != null) {
            // channel info data
            String regId = iPushApi.getRegistrationID(application);
            // Clients with no ID yet are left out of both the JSON and params, so their stored ID
            // stays as it was.
            if (TextUtils.isEmpty(regId)) {
              continue;
            }
            if (iPushApi.getPushClientType() == PushClientType.JPUSH) {
              params.put("push_sdk_sp_key_jpush_register_id", regId);
              jpushRegId = regId;
              PushLogger.debug(TAG + "buildRequestData iPushApi jiguang getRegistrationID " + regId);
            } else if (iPushApi.getPushClientType() == PushClientType.GETUI) {
              params.put("push_sdk_sp_key_getui_register_id", regId);
              getuiCid = regId;
              PushLogger.debug(TAG + "buildRequestData iPushApi getui   getRegistrationID " + regId);
            }
            JSONObject channelInfo = new JSONObject();
            channelInfo.put("regId", regId);
            channelInfo.put("pushPlatform", iPushApi.getPushClientType().getValue());
            channelArray.put(channelInfo);
          }
        }
      }
      // Returning an empty string here makes buildEncryptedBody return null and submit stop
      // without posting.
      if (channelArray.length() == 0) {
        return "";
      }
      // base info
      jo.put("channelInfo", channelArray);
      String project = ClientFactory.getClient(application) != null ? ClientFactory.getClient(application).getProjectName() : "";
      jo.put("productCode", project);
      jo.put("packageName", PushManager.getInstance().getApplication().getPackageName());
      jo.put("passId", PushManager.getInstance().getPassId());
      jo.put("uid", ContextUtil.readUid(application, ""));
      jo.put("platform", 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    PushLogger.debug("PushStatisticSubmit_" + jo.toString());
    return jo.toString();
  }

  public final String buildEncryptedBody() {
    Application application = PushManager.getInstance().getApplication();
    if (application == null) {
      return null;
    }
    String requestData = buildRequestData();
    if (!TextUtils.isEmpty(requestData)) {
      JSONObject bodyJson = new JSONObject();
      String encodedData = XorCodec.encode(requestData);
      // If encoding yields an empty string, the body is still sent, as an empty JSON object.
      if (!TextUtils.isEmpty(encodedData)) {
        try {
          bodyJson.put("data", encodedData);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      PushLogger.debug("PushStatisticSubmit_" + bodyJson.toString());
      return bodyJson.toString();
    }
    return null;
  }

  public void submit(boolean isRetry) {
    // isStatisticDone is checked again here, so an instance whose date was saved today with
    // unchanged IDs and uid does nothing.
    if (PushStatisticState.isStatisticDone() || repeatCount > maxRetry) {
      PushLogger.debug(TAG + "PushStatisticSubmit isAlreadySubmit or repeatCount > 2 " + PushStatisticState.isStatisticDone());
      return;
    }
    String encryptedJson = buildEncryptedBody();
    if (TextUtils.isEmpty(encryptedJson)) {
      return;
    }

    PushLogger.debug(TAG + "PushStatisticSubmit submit");
    HttpClient.post(REPORT_URL, encryptedJson, new HttpCallback() {
      @Override
      public void onSuccess(MStatisticResult result) {
        // Saves params before reporting, so later submits today see isStatisticDone as true.
        PushStatisticState.saveSubmitterState(true, PushStatisticSubmitter.this.params);
        // Events go out only for enabled channels that had an ID in this build.
        if (PushManager.getInstance().isJpushEnabled()) {
          // 极光注册id上传
          if (!TextUtils.isEmpty(jpushRegId)) {
            PushLogger.debug(TAG + "StatisticUtils_onNewProEvent jiguang regid");
            Map<String, String> propertyMap = new HashMap<>();
            propertyMap.put("regid", jpushRegId);
            StatisticUtils.reportNewPropEvent(PushManager.getInstance().getApplication(),
                "report_regid", "", "", "open", propertyMap);
          }
        }
        if (PushManager.getInstance().isGetuiEnabled()) {
          // 个推注册cid id上传
          if (!TextUtils.isEmpty(getuiCid)) {
            PushLogger.debug(TAG + "StatisticUtils_onNewProEvent getui cid");
            Map<String, String> propertyMap = new HashMap<>();
            propertyMap.put("cid", getuiCid);
            StatisticUtils.reportNewPropEvent(PushManager.getInstance().getApplication(),
                "report_cid", "", "", "open", propertyMap);
          }
        }
        // After any success, later failures no longer retry.
        PushPrefs.putBoolean("push_sdk_sp_key_first_install", false);
        PushLogger.debug(TAG + "PushStatisticSubmit submit onBaseSuccess");
      }

      @Override
      public void onError(int code, String message) {
        PushLogger.debug(TAG + "PushStatisticSubmit submit onError code:" + code + " " + " meg: " + message);
        PushStatisticState.saveSubmitterState(false, PushStatisticSubmitter.this.params);
        repeatCount += 1;
        PushLogger.debug(TAG + "PushStatisticSubmit submit onError repeatCount:" + repeatCount);
        // Defaults to true, so errors before the first success trigger a retry.
        boolean isFirstInstall = PushPrefs.getBoolean("push_sdk_sp_key_first_install", true);
        if (isFirstInstall) {
          PushLogger.debug(TAG + "PushStatisticSubmit submit onError is first install, retry");
          // 第二次重试失败，重置首次安装标记
          PushStatisticSubmitter.this.submit(true);
          // Checked after the retry call is issued; once repeatCount reaches 2 the flag is
          // cleared, so later instances stop retrying on error.
          if (repeatCount == maxRetry) {
            PushPrefs.putBoolean("push_sdk_sp_key_first_install", false);
          }
        }
      }
    });
  }

}
