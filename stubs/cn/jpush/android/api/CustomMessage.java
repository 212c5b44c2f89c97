// Stand-in for JPush's cn.jpush.android.api.CustomMessage (the JPush SDK is not served by any
// registry): a pass-through message, handed to JPushMessageReceiver.onMessage and not shown.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String messageId;
    public String title;
    public String message;
    /** JSON of the extra fields. */
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "'}";
    }
}
