/*
 * Bound service that receives events from another process through an AIDL binder. addEvent parses
 * the message string into an event and keeps only valid wrapped events. It then unwraps the inner
 * event and hands it to the client registered under the wrapper's session id. An event that fails
 * any of these steps is dropped silently.
 */
package com.galdetix.bigdatalog.log2345.internal.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import app.event.BaseEvent;
import app.event.EventUtils;
import app.event.WrappedEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.statistic2345.bigdatalog.ILog2345Service;

import app.util2.Logger;
import app.util2.StringUtils;

import app.stat2.ClientFactory;

public class Log2345Service extends Service {
    private static final String TAG = "Log2345Service";

    /**
     * Calls from another process run on the binder thread pool, so everything down to
     * client.addEvent executes off the main thread.
     */
    private ILog2345Service.Stub binder = new ILog2345Service.Stub() {
        @Override
        public void addEvent(String msg) {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (Logger.isEnabled()) {
                Logger.tag(TAG).info("add event: %s", msg);
            }

            // The event must be both valid and a WrappedEvent, because only the wrapper carries
            // the session id used to route it to a client.
            BaseEvent event = EventUtils.parseEvent(msg, 101);
            if (EventUtils.isEventValid(event) && event instanceof WrappedEvent) {
                WrappedEvent wrappedEvent = (WrappedEvent)event;
                forwardEvent(Log2345Service.this, wrappedEvent);
            }
        }
    };

    private static void forwardEvent(Log2345Service service, WrappedEvent event) {
        service.handleRemoteEvent(event);
    }

    private void handleRemoteEvent(WrappedEvent event) {
        String sessionId = event.getSessionId();

        BaseEvent innerEvent = event.restoreEvent();
        // An empty session id, or an inner event that cannot be restored, ends handling without
        // any log output.
        if (StringUtils.isAnyEmpty(sessionId) || innerEvent == null) {
            return;
        }

        if (Logger.isEnabled()) {
            Logger.tag(TAG).info("handEventRemote  addEvent: %s", innerEvent.toString());
        }

        // If no client is registered under this session id, the event is discarded.
        IClientImpl client = ClientFactory.getClient(sessionId);
        if (client != null) {
            client.addEvent(innerEvent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind receives the same binder instance created with this service.
        return binder;
    }
}
