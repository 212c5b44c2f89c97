/*
 * Runs a once-per-day status report off the calling thread. A pooled task reads the last report
 * time from PushPrefs. When that time is not today and the clock has moved past it, the task
 * reports notification, network and location switch status, then stores the current time so later
 * launches that day skip the report.
 */
package app.push3;

import android.app.Application;
import android.text.format.DateUtils;

import app.push.stat.StatisticUtils;
import app.push.util.PushLogger;
import app.push.util.PushPrefs;
import app.push.util.ThreadPoolManager;

public class AsyncInitTask {
  public static final String TAG = "AsyncInit";

  public static void init(final Application application) {
    ThreadPoolManager.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        long t = System.currentTimeMillis();
        Thread.currentThread().setName("async-init");

        long lastTime = PushPrefs.getLong("switch_status_report_time", 0L);
        long curTime = System.currentTimeMillis();

        PushLogger.debug(TAG + "async onStatusReport " + "lastTime:" + lastTime + " curTime:" + curTime);

        // A lastTime of 0 on first run is never today, so the first launch reports. The curTime >
        // lastTime test stops a clock set back to an earlier day from reporting again.
        if (!DateUtils.isToday(lastTime) && curTime > lastTime) {
          // 今天没有上传，检测开关上传
          StatisticUtils.reportNotifyStatus(application);
          StatisticUtils.reportNetworkStatus(application);
          StatisticUtils.reportLocationStatus(application);

          PushPrefs.putLong("switch_status_report_time", curTime);
        }
        PushLogger.info(TAG + "app-async-launcher take:" + (System.currentTimeMillis() - t));
      }
    });
  }

}
