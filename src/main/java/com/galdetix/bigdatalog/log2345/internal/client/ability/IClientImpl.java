package com.galdetix.bigdatalog.log2345.internal.client.ability;

import android.content.Context;

import com.galdetix.bigdatalog.log2345.ILog2345Client;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;
import com.galdetix.bigdatalog.log2345.util.sp.IPrefAccessor;

/**
 * The SDK side of a client: what events, beans and commit loops need from it. One client stands
 * for one project (its own event store, prefs and upload loops).
 */
public interface IClientImpl extends ILog2345Client {

    Context getContext();

    /**
     * Queues an event for storing and uploading. Invalid events are dropped.
     */
    void addEvent(IEvent event);

    /**
     * Stores the queued events and uploads at once instead of waiting for the next loop tick.
     */
    void sendNow();

    String getProjectName();

    String getAppKey();

    String getModule();

    /**
     * The version name set for the client, or {@code def} when none is set.
     */
    String getVersionName(String def);

    int getVersionCode();

    /**
     * The channel set for the client, or {@code def} when none is set.
     */
    String getChannel(String def);

    String getPassId();

    String getPhone();

    boolean isTourist();

    String getHeaderExtend();

    double getLatitude();

    double getLongitude();

    /**
     * True for the app's own project (the one configured in statistics.LogConfig); only it sends
     * the activation and installed-apps reports.
     */
    boolean isMainProject();

    /**
     * Preferences of this project.
     */
    IPrefAccessor getProjectPrefAccessor();

    /**
     * The event store failed; the error is kept outside the store and sent with the next upload.
     */
    void reportDbError(Throwable error);
}
