package statistics;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;

import app.event.EventFactory;
import app.event.JsonEvent;
import app.util2.ListUtils;
import app.util2.Logger;
import app.util2.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps plain fields and builds a fresh JSON object on every buildEvent(). Setters called after a
 * send affect only later sends, and each send is a separate event.
 */
public class ActionEvent {

    public static final String TAG = "e";
    public final IClientImpl client;

    public String actionId;
    public int actionType;
    public String pageName;
    public String position;
    public String left;
    public String top;
    public String lastLink;
    public String presentLink;
    public String type;
    public String material;
    public String status;
    public String requestType;
    public String htmlVersion;
    public String adsource;
    public String taskId;
    public String column1;
    public String column2;
    public String column3;
    public String column4;
    public String column5;

    public Map<String, String> extras;
    public JSONObject extend;

    /**
     * Creates an action event with actionType 0
     *
     * @param client   client
     * @param actionId actionId
     */
    public ActionEvent(IClientImpl client, String actionId) {
        // actionType defaults to 0.
        this(client, actionId, 0);
    }

    /**
     * Creates an action event
     *
     * @param client     client
     * @param actionId   actionId
     * @param actionType actionType
     */
    public ActionEvent(IClientImpl client, String actionId, int actionType) {
        this.client = client;
        this.actionId = actionId;
        this.actionType = actionType;
    }

    /**
     * Add extra
     *
     * @param key   k
     * @param value v
     * @return ActionEvent
     */
    public ActionEvent addExtra(String key, String value) {
        // A pair with an empty key or value is skipped. The map is created on first use.
        if (StringUtils.isAnyEmpty(key, value)) return this;

        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
        return this;
    }

    /**
     * Add extras
     *
     * @param map map
     * @return ActionEvent
     */
    public ActionEvent addExtras(Map<String, String> map) {
        // putAll overwrites keys already added via addExtra. Values here are not checked for
        // emptiness, unlike addExtra.
        if (ListUtils.isEmpty(map)) {
            return this;
        }
        if (extras == null) {
            extras = new HashMap<>();
        }

        extras.putAll(map);
        return this;
    }

    /**
     * Sets ad source
     *
     * @param adsource adsource
     * @return ActionEvent
     */
    public ActionEvent setAdSource(String adsource) {
        this.adsource = adsource;
        return this;
    }

    /**
     * Sets coordinates
     *
     * @param left left
     * @param top  top
     * @return ActionEvent
     */
    public ActionEvent setCoordinates(String left, String top) {
        this.left = left;
        this.top = top;
        return this;
    }

    /**
     * Sets column 1
     *
     * @param column1 column 1
     * @return ActionEvent
     */
    public ActionEvent setColumn1(String column1) {
        this.column1 = column1;
        return this;
    }

    /**
     * Sets column 2
     *
     * @param column2 column2
     * @return ActionEvent
     */
    public ActionEvent setColumn2(String column2) {
        this.column2 = column2;
        return this;
    }

    /**
     * Sets column 3
     *
     * @param column3 column3
     * @return ActionEvent
     */
    public ActionEvent setColumn3(String column3) {
        this.column3 = column3;
        return this;
    }

    /**
     * Sets column 4
     *
     * @param column4 column4
     * @return ActionEvent
     */
    public ActionEvent setColumn4(String column4) {
        this.column4 = column4;
        return this;
    }

    /**
     * Sets column 5
     *
     * @param column5 column5
     * @return ActionEvent
     */
    public ActionEvent setColumn5(String column5) {
        this.column5 = column5;
        return this;
    }

    @Nullable
    public final JsonEvent buildEvent() {
        // Without an actionId no event is built, and send() and sendNow() then do nothing.
        if (TextUtils.isEmpty(actionId)) return null;

        try {
            final JSONObject json = new JSONObject();

            final String version = client.getVersionName("unknown");

            /** 必填 */
            json.putOpt("actionID", actionId);
            /** 默认为 0 */
            json.putOpt("actionType", actionType);
            // Every event counts as exactly one occurrence.
            json.putOpt("count", 1);
            json.putOpt("version", version);
            // The timestamp is taken at build time, not when the object was created. Building
            // twice gives two different times.
            json.putOpt("timeMills", System.currentTimeMillis());
            json.putOpt("channel", client.getChannel(""));

            /** 选填 */
            json.putOpt("pageName", pageName);
            json.putOpt("position", position);
            json.putOpt("left", left);
            json.putOpt("top", top);
            json.putOpt("lastLink", lastLink);
            json.putOpt("presentLink", presentLink);
            json.putOpt("type", type);
            json.putOpt("material", material);
            json.putOpt("status", status);
            json.putOpt("requestType", requestType);
            json.putOpt("htmlVersion", htmlVersion);
            json.putOpt("adsource", adsource);
            // The key that is sent is lowercase "taskid", unlike the field name. Keep it if the
            // field is renamed.
            json.putOpt("taskid", taskId);
            json.putOpt("column1", column1);
            json.putOpt("column2", column2);
            json.putOpt("column3", column3);
            json.putOpt("column4", column4);
            json.putOpt("column5", column5);

            // A set extend replaces extras entirely; the two are never merged.
            if (extend != null) {
                json.putOpt("extend", extend);
            } else if (ListUtils.isNotEmpty(extras)) {
                JSONObject extraJson = new JSONObject();
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    extraJson.putOpt(entry.getKey(), entry.getValue());
                }
                json.putOpt("extend", extraJson);
            }

            return EventFactory.createEventOfType3(json);
        } catch (Throwable ex) {
            // Any failure, including a null client when reading version or channel, is logged and
            // gives null instead of throwing.
            Logger.tag(TAG).exception(ex, "createEvent");
            return null;
        }
    }

    /**
     * Sets html version
     *
     * @param htmlVersion html version
     * @return ActionEvent
     */
    public ActionEvent setHtmlVersion(String htmlVersion) {
        this.htmlVersion = htmlVersion;
        return this;
    }

    /**
     * Sets last link
     *
     * @param lastLink last link
     * @return ActionEvent
     */
    public ActionEvent setLastLink(String lastLink) {
        this.lastLink = lastLink;
        return this;
    }

    /**
     * Sets material
     *
     * @param material material
     * @return ActionEvent
     */
    public ActionEvent setMaterial(String material) {
        this.material = material;
        return this;
    }

    /**
     * Sets page name
     *
     * @param pageName page name
     * @return ActionEvent
     */
    public ActionEvent setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    /**
     * Sets the material compat
     *
     * @param material material
     * @return ActionEvent
     */
    @Deprecated
    public ActionEvent setMaterialCompat(String material) {
        // Same effect as setMaterial; kept only as an alias.
        return setMaterial(material);
    }

    /**
     * Sets position
     *
     * @param position position
     * @return ActionEvent
     */
    public ActionEvent setPosition(String position) {
        this.position = position;
        return this;
    }

    /**
     * Sets present link
     *
     * @param presentLink present link
     * @return ActionEvent
     */
    public ActionEvent setPresentLink(String presentLink) {
        this.presentLink = presentLink;
        return this;
    }

    /**
     * Sets request type
     *
     * @param requestType request type
     * @return ActionEvent
     */
    public ActionEvent setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * Send.
     */
    public void send() {
        try {
            final JsonEvent e = buildEvent();
            if (e != null) client.addEvent(e);
        } catch (Throwable ex) {
            Logger.tag(TAG).exception(ex, "send error");
        }
    }

    /**
     * Send now.
     */
    public void sendNow() {
        try {
            final JsonEvent e = buildEvent();
            if (e != null) {
                client.addEvent(e);
                client.sendNow();
            }
        } catch (Throwable ex) {
            Logger.tag(TAG).exception(ex, "sendNow error");
        }
    }

    /**
     * Sets extend json
     *
     * @param extend json extend
     * @return ActionEvent
     */
    public ActionEvent setExtend(JSONObject extend) {
        this.extend = extend;
        return this;
    }

    /**
     * Sets status
     *
     * @param status status
     * @return ActionEvent
     */
    public ActionEvent setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Sets task id
     *
     * @param taskId task id
     * @return ActionEvent
     */
    public ActionEvent setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    /**
     * Sets type
     *
     * @param type type
     * @return ActionEvent
     */
    public ActionEvent setType(String type) {
        this.type = type;
        return this;
    }
}
