/*
 * Drives a two-stage activation report per SIM identifier on the commit loop, started with a
 * 30-second interval. Each run reads the identifier, loads its ActiveRecord from
 * ActiveRecordStore, and goes to commitNewly until the record's activated flag is set, then to
 * commitActive until newUser is set; after that it only pauses hourly. Each stage waits for enough
 * total foreground time, posts a HeaderBodyLog and saves the record. Three failed posts in a row
 * pause the loop for an hour.
 */
package app.commit;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.bean.HeaderBodyLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore;
import com.galdetix.bigdatalog.log2345.internal.model.ActiveRecordStore.ActiveRecord;
import com.galdetix.bigdatalog.log2345.internal.model.ForegroundTimer;

import app.util2.Logger;

import app.net.ApiResult;

import statistics.ContextUtil;

import app.core.ApiDispatcher;

import java.util.concurrent.TimeUnit;

/**
 * Sends a two-stage report per identifier read through ContextUtil.readImsi. commitNewly
 * runs first, then commitActive once the record is activated.
 */
public class ActiveCommit extends CommitLoop {
    /**
     * Consecutive failed posts across both stages; reset to 0 on any success or when the one-hour
     * pause is taken.
     */
    public int retryCount;
    public final String tag;

    public ActiveCommit(IClientImpl client) {
        super(client);
        this.tag = "ActCmt-" + client.getProjectName();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void start() {
        startLoop(TimeUnit.SECONDS, 30);
    }

    @Override
    public void doCommit() {
        // Example: three failed posts leave retryCount at 3, so the next run schedules a restart
        // in one hour and clears the count, giving three fresh tries afterwards.
        if (retryCount >= 3) {
            Logger.get(this.tag).warn("retry count %d, deley 1h", retryCount);
            delayLoop(TimeUnit.HOURS, 1);
            retryCount = 0;
            return;
        }
        Context context = getContext();
        IClientImpl clientImpl = getClient();
        String imsi = ContextUtil.readImsi(context, "");
        // TextUtils.isEmpty covers both null and empty, so no record is created without an
        // identifier; the check is retried hourly.
        if (TextUtils.isEmpty(imsi)) {
            Logger.get(this.tag).verbose("imsi is impty");
            delayLoop(TimeUnit.HOURS, 1);
            return;
        }
        // The record is looked up with the identifier, so the stage flags below belong to this
        // identifier's record.
        ActiveRecord record = ActiveRecordStore.getOrCreateActiveRecord(context, imsi);
        // newUser is set only after commitActive succeeds, so once both stages are done each run
        // just pauses for an hour.
        if (record.newUser) {
            Logger.get(this.tag).verbose("hasSendActive complete");
            delayLoop(TimeUnit.HOURS, 1);
            return;
        }
        Logger.get(this.tag).verbose("record=%s", record);
        if (record.activated) {
            Logger.get(this.tag).verbose("hasSendNewly, now send active");
            commitActive(clientImpl, record);
        } else {
            commitNewly(clientImpl, record);
        }
    }

    /**
     * Stage one posts once the app's total foreground time reaches the throttle seconds from
     * ActiveRecordStore; success sets activated so the next run goes to commitActive.
     */
    public final void commitNewly(IClientImpl client, ActiveRecord record) {
        Logger.get(this.tag).debug("commitNewly");
        Context context = client.getContext();
        int elapseSecondsToActivate = ActiveRecordStore.getNewThrottleSeconds(context);
        long needElapseMillis = TimeUnit.SECONDS.toMillis(elapseSecondsToActivate);
        long elapseMillis = ForegroundTimer.getTotalForegroundMillis();
        if (elapseMillis < TimeUnit.SECONDS.toMillis(elapseSecondsToActivate)) {
            Logger.get(this.tag).debug("\u524d\u53f0\u4f7f\u7528\u65f6\u95f4\u4e0d\u8db3%d\u79d2", elapseSecondsToActivate);
            // Example: a 60-second throttle with 45,000 ms of foreground time waits 15,000 ms
            // before trying again.
            delayLoop(TimeUnit.MILLISECONDS, needElapseMillis - elapseMillis);
            return;
        }
        // Stamped only once so retries report the same first-activation time; the save at the end
        // stores it even when the post fails.
        if (record.firstActiveTime == 0) {
            record.firstActiveTime = System.currentTimeMillis();
        }
        HeaderBodyLog body = HeaderBodyLog.create(client, record.firstActiveTime, elapseSecondsToActivate);
        Logger.get(this.tag).debug("bodyActivate: %s", body);
        // A null body returns before saving, so a freshly stamped time is not stored this round.
        if (body == null) return;
        ApiResult result = ApiDispatcher.postHeaderBody(client, body);
        Logger.get(this.tag).debug("response: %s", result);
        if (result != null && result.isSuccess()) {
            retryCount = 0;
            record.activated = true;
        } else {
            ++retryCount;
            Logger.get(this.tag).warn("retry count %d", retryCount);
        }
        ActiveRecordStore.saveActiveRecord(context, record);
    }

    /**
     * Stage two waits until the configured interval has passed since firstActiveTime, then for the
     * foreground throttle, then posts; success sets newUser, which ends the cycle in doCommit.
     */
    public final void commitActive(IClientImpl client, ActiveRecord activeRecord) {
        Logger.get(this.tag).debug("commitActive");
        Context context = client.getContext();
        int reportInterval = ActiveRecordStore.getActInterval(context);
        // Example: a firstActiveTime of 1,000,000 ms and an interval of 86,400 seconds give a next
        // report time of 87,400,000 ms.
        long nextReportTime = activeRecord.firstActiveTime + TimeUnit.SECONDS.toMillis(reportInterval);
        if (System.currentTimeMillis() < nextReportTime) {
            //还未到下次上报时间
            Logger.get(this.tag).debug("\u6fc0\u6d3b\u8ddd\u79bb\u65b0\u589e\u4e0a\u62a5\u95f4\u9694\u8fd8\u6709%d\u5c0f\u65f6", new Object[]{Long.valueOf(TimeUnit.MILLISECONDS.toHours(nextReportTime - System.currentTimeMillis()))});
            // Waits the remaining time so the time check passes on the restarted run.
            delayLoop(TimeUnit.MILLISECONDS, nextReportTime - System.currentTimeMillis());
            return;
        }

        int elapseSecondsToSubmit = ActiveRecordStore.getActThrottleSeconds(context);
        long needElapseMillis = TimeUnit.SECONDS.toMillis(elapseSecondsToSubmit);
        long elapseMillis = ForegroundTimer.getTotalForegroundMillis();
        if (elapseMillis < needElapseMillis) {
            Logger.get(this.tag).debug("\u524d\u53f0\u4f7f\u7528\u65f6\u95f4\u4e0d\u8db3%d\u79d2", elapseSecondsToSubmit);
            delayLoop(TimeUnit.MILLISECONDS, needElapseMillis - elapseMillis);
            return;
        }

        // Like firstActiveTime in commitNewly, stamped once and kept across retries by the save
        // below.
        if (activeRecord.lastActiveTime == 0) {
            activeRecord.lastActiveTime = System.currentTimeMillis();
        }
        HeaderBodyLog body = HeaderBodyLog.create(client, activeRecord.lastActiveTime, elapseSecondsToSubmit);
        Logger.get(this.tag).debug("bodyActivate: %s", body);
        if (body == null) return;
        ApiResult result = ApiDispatcher.postHeaderBody(client, body);
        Logger.get(this.tag).debug("response: %s", result);
        if (result != null && result.isSuccess()) {
            retryCount = 0;
            activeRecord.newUser = true;
        } else {
            ++retryCount;
            Logger.get(this.tag).warn("retry count %d", retryCount);
        }
        // Saved on success and failure alike so flags and timestamps persist between runs.
        ActiveRecordStore.saveActiveRecord(context, activeRecord);
    }
}
