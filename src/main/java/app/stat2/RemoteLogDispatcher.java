/*
 * Forwards analytics events as JSON to a bound logging service, tagged with this dispatcher's app
 * key. The constructor binds the service only when LogConfig reports crash logging enabled.
 * addEvent drops events until onServiceConnected sets the service field. A disconnect clears the
 * field and binds again. The commit and send methods do nothing.
 */
package app.stat2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.event.EventUtils;
import app.event.WrappedEvent;
import app.util2.Logger;

import com.galdetix.bigdatalog.log2345.internal.client.Log2345Service;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventDispatcher;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.statistic2345.bigdatalog.ILog2345Service;

import statistics.LogConfig;

public class RemoteLogDispatcher implements IEventDispatcher {
    public final static String TAG = "";

    /**
     * Read once in the constructor; turning the config on later does not bind the service.
     */
    public final boolean enabled;
    public final Context context;
    public final String appKey;
    /**
     * Set and cleared by the connection callbacks and read by addEvent; null means not connected.
     */
    public ILog2345Service service;


    public RemoteLogDispatcher(Context context, String appkey) {
        this.context = context;
        this.appKey = appkey;
        this.enabled = LogConfig.isCrashEnabled();
        if (enabled) {
            bindService(context);
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public void startCommit() {
        // 空实现
    }

    @Override
    public void addEvent(IEvent event) {
        if (!isEnabled()) {
            return;
        }
        if (!EventUtils.isEventValid(event)) {
            return;
        }
        if (service == null) {
            // has not init
            return;
        }

        // The event is checked again after wrapping with the app key, so only wrappers that pass
        // the check reach the service.
        WrappedEvent wrappedEvent = WrappedEvent.create(appKey, event);
        if (!EventUtils.isEventValid(wrappedEvent)) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.tag(TAG).log("addEvent : %s", event.toString());
        }
        try {
            // The remote call can fail if the service process dies; the error is logged and the
            // event is lost.
            service.addEvent(EventUtils.eventToJson(wrappedEvent));
        } catch (Exception e) {
            Logger.tag(TAG).log("addEvent error : %s", e.getMessage());
        }
    }

    @Override
    public void sendNow() {
        // 空实现
    }

    @Override
    public void flushAndSendNow() {
        // 空实现
    }

    public final void bindService(Context context) {
        try {
            Intent intent = new Intent(context, Log2345Service.class);
            // BIND_AUTO_CREATE starts the service if it is not running. Bind failures are ignored,
            // which leaves service null, so addEvent keeps dropping events.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Throwable e) {
        }
    }

    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // service 绑定成功
            service = ILog2345Service.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // service 意外断开 重新绑定
            service = null;
            bindService(context);
        }
    };
}
