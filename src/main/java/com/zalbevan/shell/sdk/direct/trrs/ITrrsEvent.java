package com.zalbevan.shell.sdk.direct.trrs;

import org.json.JSONObject;

/**
 * One ad event (request, impression, click ...) of the shell loaders, as reported to TRRS.
 */
public interface ITrrsEvent {

    /**
     * @return the event's fields
     */
    JSONObject getData();
}
