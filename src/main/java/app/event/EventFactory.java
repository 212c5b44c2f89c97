/*
 * Builds JsonEvent instances, each pairing a fixed type code with a JSONObject payload, for the
 * codes registered as JsonEvent in EventUtils.EVENT_CLASSES. The createEventOfTypeN methods wrap
 * caller-supplied JSON unchanged. The device, launch and position-click builders check their
 * arguments and fill in named fields plus date and time strings. They return null on bad input or
 * on any exception, which is logged under TAG.
 */
package app.event;

import android.text.TextUtils;

import app.util4.HashUtils;
import app.util2.Logger;
import app.util2.StringUtils;
import app.util2.SystemUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 事件创建
 */
public class EventFactory {
    public static final String TAG = "EventFactory";
    /**
     * Patterns given to SystemUtils.formatDate, so each event carries the date and the time of day
     * as two separate fields.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String TIME_FORMAT = "HH:mm:ss";

    /**
     * Like the other createEventOfTypeN methods, returns null for null content and otherwise wraps
     * the given object directly with its fixed type code.
     */
    public static JsonEvent createEventOfType3(JSONObject content) {
        if (content == null) {
            return null;
        }
        return new JsonEvent(3, content);
    }

    public static JsonEvent createEventOfType12(JSONObject content) {
        if (content == null) {
            return null;
        }
        return new JsonEvent(12, content);
    }

    /**
     * 信息事件，同时上报信息的MD5
     *
     * @param tag     标签
     * @param msg     信息
     * @param version 版本号
     * @param channel 渠道号
     */
    public static JsonEvent createDeviceEvent(String tag, String msg, String version,
                                              String channel) {
        // Channel is not checked, and because putOpt skips null values, a null channel simply
        // leaves the field out. The MD5 of msg is stored next to msg.
        if (StringUtils.isAnyEmpty(tag, msg, version)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("tag", tag);
            jsonObject.putOpt("msg", msg);
            jsonObject.putOpt("msgMD5", HashUtils.md5(msg));
            jsonObject.putOpt("version", version);
            jsonObject.putOpt("channel", channel);
            long now = System.currentTimeMillis();
            jsonObject.putOpt("date", SystemUtils.formatDate(now, DATE_FORMAT));
            jsonObject.putOpt("time", SystemUtils.formatDate(now, TIME_FORMAT));
            return new JsonEvent(8, jsonObject);
        } catch (Throwable e) {
            Logger.tag(TAG)
                    .error(e, "createEventError error");
        }
        return null;
    }

    /**
     * 启动结束事件
     *
     * @param sessionId 启动周期的skid
     * @param endTime   启动结束的时间戳
     * @param duration  启动耗时（毫秒）
     */
    public static JsonEvent createLaunchEndEvent(String sessionId, long endTime, long duration,
                                                 String channel, String version) {
        // Only zero is rejected for endTime and duration, so negative values pass through.
        if (TextUtils.isEmpty(sessionId) || endTime == 0 || duration == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("session_id", sessionId);
            json.putOpt("channel", channel);
            json.putOpt("version", version);
            // Date and time describe endTime, not the moment of the call.
            json.putOpt("date", SystemUtils.formatDate(endTime, DATE_FORMAT));
            json.putOpt("time", SystemUtils.formatDate(endTime, TIME_FORMAT));
            // Truncates to whole seconds: 1999 ms becomes 1, and any duration under one second is
            // stored as 0.
            json.putOpt("duration", (int) TimeUnit.MILLISECONDS.toSeconds(duration));
            return new JsonEvent(2, json);
        } catch (Throwable e) {
            Logger.tag(TAG)
                    .error(e, "createEventLaunchEnd error");
        }
        return null;
    }

    /**
     * 启动开始事件
     *
     * @param sessionId 启动周期的sessionId
     */
    public static JsonEvent createLaunchStartEvent(String sessionId, long startTime, String channel, String version) {
        // startTime is only checked for zero, and the date and time written below come from the
        // current clock instead.
        if (TextUtils.isEmpty(sessionId) || startTime == 0) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("session_id", sessionId);
            json.putOpt("channel", channel);
            json.putOpt("version", version);
            long now = System.currentTimeMillis();
            json.putOpt("date", SystemUtils.formatDate(now, DATE_FORMAT));
            json.putOpt("time", SystemUtils.formatDate(now, TIME_FORMAT));
            return new JsonEvent(1, json);
        } catch (Throwable e) {
            Logger.tag(TAG)
                    .error(e, "createEventLaunchStart error");
        }
        return null;
    }

    public static JsonEvent createEventOfType7(JSONObject content) {
        if (content == null) {
            return null;
        }
        return new JsonEvent(7, content);
    }

    /**
     * 位置点击事件
     *
     * @param actionId  位置ID
     * @param x         横坐标
     * @param y         纵坐标
     * @param channel   渠道号
     */
    public static JsonEvent createPosClickEvent(String actionId, float x, float y, String version, String channel) {
        // actionId and version must be non-empty, while channel may be empty or null.
        if (StringUtils.isAnyEmpty(actionId, version)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("actionID", actionId);
            json.putOpt("version", version);
            json.putOpt("channel", channel);
            // Coordinates are written as strings, so 12.5f becomes "12.5", while actionTime is a
            // numeric millisecond timestamp.
            json.putOpt("left", String.valueOf(x));
            json.putOpt("top", String.valueOf(y));
            json.putOpt("actionTime", System.currentTimeMillis());
            return new JsonEvent(5, json);
        } catch (Throwable e) {
            Logger.tag(TAG)
                    .error(e, "createEventPosClick error");
        }
        return null;
    }

    public static JsonEvent createEventOfType6(JSONObject content) {
        if (content == null) {
            return null;
        }

        return new JsonEvent(6, content);
    }

    public static JsonEvent createEventOfType11(JSONObject content) {
        if (content == null) {
            return null;
        }

        return new JsonEvent(11, content);
    }

}
