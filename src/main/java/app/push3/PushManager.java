/*
 * Holds process-wide push SDK state in a lazily created singleton: the Application, the debug
 * flag, the message listener, the pass id, per-channel enabled flags and one PushClientProxy. init
 * wires these in order: statistics client, proxy init, connectivity receiver, a resubmit timer in
 * the main process only, and the async daily report. It marks the manager initialized only if none
 * of these steps throws. The timer polls until a uid and every enabled channel's registration ID
 * exist, then hands off to PushStatisticSubmitter.
 */
package app.push3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.TextUtils;

import com.galdetix.push.common.interfaces.IPushClient;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.receiver.MNetChangeReceiver;
import com.galdetix.push.common.sdk.PushClientProxy;

import java.util.List;

import app.push.stat.WlbClientHolder;
import app.push.util.PushLogger;
import app.push.util.WlbUidUtils;

public class PushManager {
  public Application application;
  public boolean debug = false;
  public IPushMessageListener messageListener;
  public String passId;
  // 重新提交定时器时间
  public static final long RESUBMIT_TIMEOUT_MS = 60 * 1000L;
  public static final long RESUBMIT_INTERVAL_MS = 15 * 1000L;
  public boolean initialized = false;
  public PushClientProxy clientProxy = null;
  public boolean jpushEnabled = true;
  public boolean getuiEnabled = true;
  /**
   * volatile makes the double-checked lock in getInstance publish a fully built instance.
   */
  public volatile static PushManager instance;

  public static PushManager getInstance() {
    if (instance == null) {
      synchronized (PushManager.class) {
        if (instance == null) {
          instance = new PushManager();
        }
      }
    }
    return instance;
  }

  public Application getApplication() {
    return application;
  }

  public IPushMessageListener getMessageListener() {
    return messageListener;
  }

  public String getPassId() {
    return this.passId;
  }

  /**
   * Finds this process's name by matching Process.myPid() against the running app processes.
   * Returns null on a null context, a missing service or list, no match, or any exception.
   */
  public final String getCurrentProcessName(Context context) {
    if (context == null) {
      return null;
    }
    try {
      ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (activityManager == null) {
        return null;
      }
      List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
      if (processes == null) {
        return null;
      }
      for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
        if (processInfo != null && processInfo.pid == Process.myPid()) {
          String processName = processInfo.processName;
          if (processName != null) {
            return processName;
          }
        }
      }
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
    return null;
  }

  public IPushClient getPushClient() {
    return getClientProxy();
  }


  /**
   * Created on first use; every caller, including init and the statistics classes, shares this
   * same proxy.
   */
  public PushClientProxy getClientProxy() {
    if (this.clientProxy == null) {
      this.clientProxy = new PushClientProxy();
    }
    return clientProxy;
  }

  public boolean isInitialized() {
    return this.initialized;
  }

  public void init(Application app) {
    if (app == null) return;
    try {
      // 统计初始化
      WlbClientHolder.init(app, "4.5.3", 40503);

      // application must be set before registerNetReceiver, which does nothing while it is null.
      this.application = app;
      getClientProxy().init(app);
      // 注册网络变化的广播
      registerNetReceiver();
      // 主进程中启动重新提交检测
      submitIfMainProcess(app);
      // 异步初始化
      AsyncInitTask.init(app);
      // Reached only if every step above returned without throwing; a Throwable leaves initialized
      // false.
      this.initialized = true;
      PushLogger.debug("init: sdk version is 4.5.3");
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public boolean isDebug() {
    return this.debug;
  }

  public boolean isGetuiEnabled() {
    return this.getuiEnabled;
  }

  public boolean isJpushEnabled() {
    return this.jpushEnabled;
  }

  public final void registerNetReceiver() {
    try {
      if (this.application != null) {
        // Each call registers a new receiver instance for connectivity broadcasts on the
        // Application.
        MNetChangeReceiver receiver = new MNetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        application.registerReceiver(receiver, filter);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void setMessageListener(IPushMessageListener listener) {
    this.messageListener = listener;
  }

  public final void submitIfMainProcess(Application application) {
    if (application == null) return;
    try {
      String packageName = application.getPackageName();
      String processName = getCurrentProcessName(application);
      PushLogger.debug("packageName：" + packageName + ",processName：" + processName);
      // Only the main process has a name equal to the package name, so secondary processes skip
      // the timer. A null process name (lookup failed) also skips it.
      if (TextUtils.equals(packageName, processName)) {
        startResubmitTimer(application);
      }
    } catch (Exception ignore) {
      ignore.printStackTrace();
    }
  }

  public void setApplication(Application application) {
    this.application = application;
  }

  public void setDebug(boolean debug) {
    this.debug = debug;
    // Also forwards the flag to the proxy, creating the proxy if needed.
    getClientProxy().setDebug(this.debug);
  }

  public void setPassId(String passId) {
    this.passId = passId;
  }

  public void setGetuiEnabled(boolean enabled) {
    this.getuiEnabled = enabled;
  }


  public void setJpushEnabled(boolean enabled) {
    this.jpushEnabled = enabled;
  }

  public final void startResubmitTimer(final Application application) {
    if (application == null) {
      return;
    }

    // RESUBMIT_TIMEOUT_MS, RESUBMIT_INTERVAL_MS 应用启动60s，每15s检测一次是否需要重新上传
    new CountDownTimer(RESUBMIT_TIMEOUT_MS, RESUBMIT_INTERVAL_MS) {
      @Override
      public void onTick(long millisUntilFinished) {
        PushLogger.debug("startReSumitTimer onTick statisticSubmit millisUntilFinished:" + millisUntilFinished);
        // A tick returns early until a uid exists and every enabled channel has a registration ID,
        // so the next tick tries again.
        if (TextUtils.isEmpty(WlbUidUtils.getUid(application, ""))) {
          // 通知统计 uid 为空 不提交
          return;
        }
        if (!PushStatisticState.isRegisterIdsExist()) {
          return;
        }
        PushLogger.debug("PushSDK init PushStatisticSubmit submit");
        PushStatisticSubmitter.create().submit(false);
        // Cancelling after one submit stops further ticks; retries are left to the submitter
        // itself.
        cancel();
      }

      @Override
      public void onFinish() {
        cancel();
      }
    }.start();
  }

  public void clearMessageListener() {
    this.messageListener = null;
  }
}
