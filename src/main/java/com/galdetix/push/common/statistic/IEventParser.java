package com.galdetix.push.common.statistic;

import java.util.Map;

/**
 * Builds one statistics event, from its string form or from its parts, and sends it.
 */
public interface IEventParser {

    /** From "type#page#position#event" (see PropEvent.toEventStr()). */
    IEventParser build(String eventStr);

    IEventParser build(String type, String page, String position, String event, Map<String, String> extra);

    void send();
}
