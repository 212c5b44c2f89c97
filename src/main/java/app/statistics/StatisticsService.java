/*
 * Static dispatcher that forwards StatisticsEvent objects to the client returned by ClientFactory,
 * copying each field into an ActionEvent and sending it. When no client exists yet, events are
 * parked in pendingEvents and replayed by flushPendingEvents. That replay does nothing until
 * StatisticBootstrap is initialized and a client is available. The shared static state is the ad
 * source stamped on every event and the cached privacy-policy flag that decides between send and
 * sendNow.
 */
package app.statistics;

import android.view.View;

import statistics.StatisticBootstrap;

import com.melvinex.core.framework.BaseApplication;
import com.melvinex.core.statistics.filter.StatisticsOnceFilter;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.utils.StringUtils;
import com.galdetix.bigdatalog.log2345.ILog2345Client;
import statistics.ContextUtil;
import statistics.ActionEvent;
import app.stat2.ClientFactory;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

// app.statistics.StatisticsService
public class StatisticsService {
    public static final String TAG = "StatisticsService";
    /**
     * Set once the module bridge reports agreement and never reset here, so later events skip the
     * bridge query.
     */
    public static boolean policyAgreed;
    public static String adSource;
    /**
     * Stays null until the first event is queued; being copy-on-write lets flushPendingEvents
     * remove entries while iterating over a snapshot.
     */
    public static CopyOnWriteArrayList<StatisticsEvent> pendingEvents;

    public static void sendEvent(StatisticsEvent event) {
        dispatchEvent(event, false, false);
    }


    public static void sendEvent(StatisticsEvent event, boolean isAdNowEvent) {
        dispatchEvent(event, isAdNowEvent, false);
    }

    /**
     * isSentPendingEvent marks a replay from flushPendingEvents, and a replayed event that still
     * finds no client is dropped instead of being queued again.
     */
    public static void dispatchEvent(StatisticsEvent event, boolean isAdNowEvent, boolean isSentPendingEvent) {
        if (event == null) {
            return;
        }
        // Stamps the shared static ad source before the once filter sees the event, replacing
        // anything the caller set.
        event.setAdSource(getAdSource());
        // A false result from the once filter drops the event without queuing it.
        if (!StatisticsOnceFilter.getInstance().filter(event)) {
            if (Trace.isPrintEnabled()) {
                Trace.logErrorTagged(TAG, "once filter：" + event);
            }
            return;
        }

        ILog2345Client wlbClient = ClientFactory.getClient(BaseApplication.getApplicationInstance());

        if (wlbClient == null) {
            Trace.logErrorTagged(TAG, "wlbClient is null：" + event);

            if (!isSentPendingEvent) {
                // The list is created lazily under the class lock, so concurrent first failures
                // create a single list.
                synchronized (StatisticsService.class) {
                    if (pendingEvents == null) {
                        pendingEvents = new CopyOnWriteArrayList<>();
                    }
                }
                pendingEvents.add(event);
            }
            return;
        }

        // 未同意隐私政策时改为立即发送
        if (!policyAgreed && !isAdNowEvent) {
            // Until agreement is seen, every event is forced to sendNow; isAdNowEvent is a local
            // parameter copy, so the caller's value is unchanged.
            if (BaseApplication.getInstance().getModuleBridge().isAgreePolicy()) {
                policyAgreed = true;
            } else {
                isAdNowEvent = true;
            }
        }

        Trace.logInfoTagged(TAG, "sendNow:" + isAdNowEvent + "，isRetry:" + isSentPendingEvent + "，" + event);

        ActionEvent propEvent = wlbClient.newPropEvent(event.getPropEvent())
                .setType(event.getType())
                .setPageName(event.getPageName())
                .setPosition(event.getPosition())
                .setMaterial(event.getMaterial())
                .setRequestType(event.getRequestType())
                .setAdSource(event.getAdSource())
                .setLastLink(event.getLastLink())
                .setPresentLink(event.getPresentLink())
                .setTaskId(event.getTaskId())
                .setColumn1(event.getColumn1())
                .setColumn2(event.getColumn2())
                .setColumn3(event.getColumn3())
                .setColumn4(event.getColumn4())
                .setColumn5(event.getColumn5())
                .addExtras(event.getExtendProps());


        // isAdNowEvent selects sendNow instead of the ordinary send.
        if (isAdNowEvent) {
            propEvent.sendNow();
        } else {
            propEvent.send();
        }
    }

    /**
     * Convenience path for name-plus-extras events: an empty name is ignored, the other fields
     * stay null, and adSource is filled in later by dispatchEvent.
     */
    public static void reportEvent(String propEvent, Map<String, String> extendProps) {
        if (!StringUtils.isNotEmpty(propEvent)) {
            return;
        }
        StatisticsEvent event = new StatisticsEvent();

        event.setPropEvent(propEvent)
                .setExtendProps(extendProps);
        sendEvent(event);
    }

    public static String getAdSource() {
        return adSource;
    }

    /**
     * Unlike sendEvent, click and self-defined reports are not queued; they are silently dropped
     * while StatisticBootstrap is not initialized.
     */
    public static void reportClickPos(String stat_id,View v, float x, float y) {
        if (StatisticBootstrap.isInitialized()) {
            StatisticBootstrap.getClient(BaseApplication.getApplicationInstance()).onClickPosEvent(stat_id, v, x, y);
        }
    }

    public static float[] getClickRelativePos(View view, float x, float y){
        return ContextUtil.toRelativeCoordinates(view,x,y);
    }

    public static void reportSelfDefined(JSONObject json){
        if (StatisticBootstrap.isInitialized()) {
            StatisticBootstrap.getClient(BaseApplication.getApplicationInstance()).onSelfDefinedEvent(json);
        }
    }

    /**
     * Returns early on an empty queue, an uninitialized bootstrap or a missing client, leaving
     * queued events in place for a later call.
     */
    public static void flushPendingEvents() {
        if (pendingEvents == null || pendingEvents.isEmpty()) {
            return;
        }

        if (!StatisticBootstrap.isInitialized()) {
            return;
        }

        if (ClientFactory.getClient(BaseApplication.getApplicationInstance()) == null) {
            return;
        }

        // Each replay is sent with sendNow and runs through dispatchEvent again, so the once
        // filter and the current adSource apply anew. The event is removed after dispatch even
        // when the filter drops it.
        for (StatisticsEvent event : pendingEvents) {
            dispatchEvent(event, true, true);
            pendingEvents.remove(event);
        }
    }
}
