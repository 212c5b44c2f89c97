/*
 * Posts a report built by CommitBodyBuilder at most once per day number from
 * SystemUtils.getCurrentDays. Each loop run checks the network and the last committed day stored
 * under TIME_DAYS_KEY in the project preferences. A successful post records today, resets the
 * builder and pauses for an hour. Three failed posts pause the loop for an hour and clear the
 * count.
 */
package app.commit;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.internal.bean.PayloadLog;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.model.CommitBodyBuilder;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

import app.util2.ForegroundChecker;
import app.util2.Logger;
import app.util2.SystemUtils;

import app.net.ApiResult;

import app.core.ApiDispatcher;

import java.util.concurrent.TimeUnit;

public class AppCommit extends CommitLoop {
    /**
     * Preference key holding the day number of the last successful commit.
     */
    public static final String TIME_DAYS_KEY = "thirdapps_commit_timedays";

    public CommitBodyBuilder bodyBuilder;
    public int failCount;
    public final String tag;

    public AppCommit(IClientImpl client) {
        super(client);
        bodyBuilder = new CommitBodyBuilder(client);
        tag = "AppCmt-" + client.getProjectName();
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
        if (failCount >= 3) {
            Logger.get(this.tag).warn("retry count %d, deley 1h", failCount);
            delayLoop(TimeUnit.HOURS, 1);
            failCount = 0;
            return;
        }

        IClientImpl client = getClient();
        Context context = client.getContext();
        // Returns without a delay, so the loop tries again after its normal 30-second interval.
        if (!ForegroundChecker.isNetworkConnected(context) ) {
            return;
        }
        // Example: a stored day equal to today's day number means today's report went out, so the
        // loop checks again in an hour.
        if (!isNotCommittedToday()) {
            Logger.get(this.tag).verbose("today has commit");
            delayLoop(TimeUnit.HOURS, 1);
            return;
        }
        boolean sent = commitBody(client);
        if (sent) {
            failCount = 0;
            Logger.get(this.tag).info("commit success");
            saveCommitDay();
            // After a success the day check blocks further posts until the day number changes.
            delayLoop(TimeUnit.HOURS, 1);
        } else {
            ++failCount;
            Logger.get(this.tag).warn("retry count %d", failCount);
        }
    }

    /**
     * Builds and posts the body, and reports success only for a non-null response whose isSuccess
     * is true; body and response are logged only in debuggable builds.
     */
    public final boolean commitBody(IClientImpl client) {
        boolean success = false;
        boolean isDebuggable = Logger.isDebuggable();
        PayloadLog body = bodyBuilder.build();
        if (isDebuggable) {
            Logger.get(this.tag).debug("commit body: %s", body);
        }
        ApiResult response = ApiDispatcher.postPayloadLog(client, body);
        if (isDebuggable) {
            Logger.get(this.tag).debug("response: %s", response);
        }
        if (response != null && response.isSuccess()) {
            success = true;
        }
        return success;
    }

    public final boolean isNotCommittedToday() {
        IPrefAccessor pref = getPrefAccessor();
        long timeDays = pref.getLong(TIME_DAYS_KEY, 0L);
        return timeDays != SystemUtils.getCurrentDays();
    }

    public final void saveCommitDay() {
        IPrefAccessor pref = getPrefAccessor();
        pref.putLong(TIME_DAYS_KEY, SystemUtils.getCurrentDays());
        // Reset after the day is stored, so the next day's body starts from a fresh builder state.
        bodyBuilder.reset();
    }
}
