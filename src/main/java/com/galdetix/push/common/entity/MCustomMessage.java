package com.galdetix.push.common.entity;

/**
 * A custom (pass-through) message: data for the app, not shown as a notification.
 */
public class MCustomMessage {

    public String messageId;
    public String title;
    public String content;
    /** JSON of the extra fields. */
    public String extras;

    @Override
    public String toString() {
        return "MCustomMessage{messageId='" + messageId + "', title='" + title + "', content='" + content
                + "', extras='" + extras + "'}";
    }
}
