package com.galdetix.push.common.statistic;

import java.util.Map;

/**
 * A property event of the push SDK's statistics: type, page, position and event id, plus extra
 * properties. As a string it is "type#page#position#event" (see {@link #toEventStr()}), the form
 * IEventParser.build(String) reads back.
 */
public class PropEvent {

    public static final String SEPARATOR = "#";

    private String type;
    private String pageName;
    private String position;
    private String eventId;
    private Map<String, String> extra;

    /**
     * Joins the parts with "#"; a null part is left empty, so its place is kept
     * (e.g. "WLANPermissions#wirelessDataSetting##open").
     */
    public static String append(String... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    builder.append(SEPARATOR);
                }
                if (parts[i] != null) {
                    builder.append(parts[i]);
                }
            }
        }
        return builder.toString();
    }

    public String toEventStr() {
        return append(type, pageName, position, eventId);
    }

    public String getType() {
        return type;
    }

    public PropEvent setType(String type) {
        this.type = type;
        return this;
    }

    public String getPageName() {
        return pageName;
    }

    public PropEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public String getPosition() {
        return position;
    }

    public PropEvent setPosition(String position) {
        this.position = position;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public PropEvent setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public PropEvent setExtra(Map<String, String> extra) {
        this.extra = extra;
        return this;
    }

    @Override
    public String toString() {
        return "PropEvent{" + toEventStr() + (extra == null ? "" : ", extra=" + extra) + '}';
    }
}
