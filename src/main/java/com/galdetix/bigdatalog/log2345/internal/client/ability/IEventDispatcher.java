package com.galdetix.bigdatalog.log2345.internal.client.ability;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

/**
 * Where a client's events go: into the local store and upload loops (main process) or over to the
 * main process (app.stat2.RemoteLogDispatcher).
 */
public interface IEventDispatcher {

    /**
     * Starts the upload loops.
     */
    void startCommit();

    void addEvent(IEvent event);

    /**
     * Uploads what is stored now.
     */
    void sendNow();

    /**
     * Stores what is queued, then uploads.
     */
    void flushAndSendNow();
}
