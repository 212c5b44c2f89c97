/*
 * Turns a property statistics event, given as a '#'-separated string or as separate fields, into a
 * PropEvent and sends it through the client from WlbClientHolder. Each build call replaces the
 * held event only when its input is non-empty, so a fresh parser given empty input holds no event
 * and send does nothing. send also returns early when there is no context.
 */
package app.push.stat;

import android.content.Context;
import android.text.TextUtils;

import app.push.util.PushLogger;
import com.galdetix.push.common.statistic.IEventParser;
import com.galdetix.push.common.statistic.PropEvent;
import com.galdetix.bigdatalog.log2345.ILog2345Client;

import java.util.Map;

/***
 * 新版属性统计事件解析
 */
public class NewPropEventParser implements IEventParser {

    public static final String TAG = "NewPropEventParser";

    /**
     * These constants act as field counts: a split of length n fills the first n fields, in the
     * order type, page, position, event id.
     */
    public static final int TYPE_INDEX = 1;
    public static final int PAGE_INDEX = 2;
    public static final int POSITION_INDEX = 3;
    public static final int EVENT_INDEX = 4;

    public Context context;
    public PropEvent propEvent;

    public NewPropEventParser(Context context) {
        if (context != null) {
            // Only the application context is kept; a null context leaves the field null, which
            // makes send return early.
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public NewPropEventParser build(String eventStr) {
        if (!TextUtils.isEmpty(eventStr)) {
            propEvent = new PropEvent();
            // Example: "ts#tssdk#tzlzs#show" splits into four parts and sets every field, while
            // "ts#tssdk" sets only type and page. String.split drops trailing empty strings, so
            // "ts##" gives length 1 and sets only the type.
            String[] split = eventStr.split("#");
            int len = split.length;
            if (len >= TYPE_INDEX) {
                propEvent.setType(split[0]);
            }

            if (len >= PAGE_INDEX) {
                propEvent.setPageName(split[1]);
            }

            if (len >= POSITION_INDEX) {
                propEvent.setPosition(split[2]);
            }

            if (len >= EVENT_INDEX) {
                propEvent.setEventId(split[3]);
            }
        }
        return this;
    }

    @Override
    public IEventParser build(String type, String page, String position, String event, Map<String, String> extra) {
        // Only the event id is checked for emptiness; type, page, position and extra may be null
        // and are stored as given.
        if (!TextUtils.isEmpty(event)) {
            propEvent = new PropEvent();
            propEvent.setType(type);
            propEvent.setPageName(page);
            propEvent.setPosition(position);
            propEvent.setEventId(event);
            propEvent.setExtra(extra);
        }
        return this;
    }

    @Override
    public void send() {
        if (context == null) {
            return;
        }
        ILog2345Client client = WlbClientHolder.getClient(context);
        if (client != null && propEvent != null) {
            PushLogger.debug(TAG + "_event:" + propEvent.toString());
            client.newPropEvent(propEvent.getEventId())
                    .setType(propEvent.getType())
                    .setPageName(propEvent.getPageName())
                    .setPosition(propEvent.getPosition())
                    .addExtras(propEvent.getExtra())
                    .send();
        }
    }
}
