package statistics;

import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.annotations.Nullable;
import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import app.event.EventFactory;
import app.event.JsonEvent;
import app.util2.Logger;

import org.json.JSONObject;

/**
 * Builds the JSON body as setters are called. Each setter overwrites its own key, and the value's
 * JSON type follows the setter's parameter type (long or String).
 */
public class PerformanceEvent implements IJsonAble {
    public static final String EVENT_TAG = "Log2345PerformanceEvent";

    public final IClientImpl client;
    /**
     * Public and reassignable. put() checks for null so that a nulled json makes every setter a
     * no-op instead of throwing.
     */
    public JSONObject json;

    public PerformanceEvent(IClientImpl client, com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType type) {
        this.client = client;
        json = new JSONObject();
        // A null type leaves the "type" key absent.
        if (type != null) put(KEY_TYPE, type.getType());
    }

    /**
     * create 创建一个性能事件
     *
     * @param client client
     * @param type   type 数据上报类型
     * @return 性能事件
     */
    public static PerformanceEvent create(IClientImpl client, com.galdetix.bigdatalog.log2345.internal.model.Log2345PerformanceType type) {
        return new PerformanceEvent(client, type);
    }

    @Nullable
    public final JsonEvent buildEvent() {
        try {
            // On any failure the result is null, and send() and sendNow() then queue nothing.
            return EventFactory.createEventOfType11(json);
        } catch (Throwable ex) {
            Logger.tag(EVENT_TAG).exception(ex, "createEvent error");
            return null;
        }
    }

    public final void put(String key, Object value) {
        // An empty key is ignored, as is a nulled json.
        if (TextUtils.isEmpty(key) || json == null) return;
        try {
            // putOpt does nothing when the value is null, so passing null to a String setter keeps
            // any earlier value for that key.
            json.putOpt(key, value);
        } catch (Throwable e) {
            // Errors are only printed, so a rejected value leaves the key unset and the chain goes
            // on.
            e.printStackTrace();
        }
    }

    /**
     * Send.
     */
    public void send() {
        try {
            final JsonEvent event = buildEvent();
            // Only queues the event. Use sendNow() when the client should also send at once.
            if (event != null) client.addEvent(event);
        } catch (Throwable e) {
            Logger.tag(EVENT_TAG).exception(e, "send error");
        }
    }

    /**
     * Send now.
     */
    public void sendNow() {
        try {
            final JsonEvent event = buildEvent();
            // sendNow on the client is reached only when an event was built, so a failed build
            // triggers no send.
            if (event != null) {
                client.addEvent(event);
                client.sendNow();
            }
        } catch (Throwable e) {
            Logger.tag(EVENT_TAG).exception(e, "sendNow error");
        }
    }

    /**
     * These strings are the JSON keys that get sent. Renaming a constant's value changes the
     * payload format.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_KEY_STACK = "keyStack";
    public static final String KEY_CATON_TIME = "catonTime";
    public static final String KEY_URL = "url";
    public static final String KEY_FEATURES = "features";
    public static final String KEY_PAGE_LOADING = "pageLoading";
    public static final String KEY_LAUNCH = "launch";
    public static final String KEY_LAUNCH_TIME = "launchTime";
    public static final String KEY_VISITS = "visits";
    public static final String KEY_THROUGHPUT = "throughput";
    public static final String KEY_SLOW_REQUEST = "slowRequest";
    public static final String KEY_HTTP_ERROR = "httpError";
    public static final String KEY_NETWORK_ERROR = "networkError";
    public static final String KEY_NETWORK_RESPONSE_TIME = "networkResponseTime";
    public static final String KEY_TRANSMISSION_SPEED = "transmissionSpeed";
    public static final String KEY_EXCEPTION_TYPE = "exceptionType";
    public static final String KEY_PROBLEM_CHARACTERISTICS = "problemCharacteristics";
    public static final String KEY_MAX_LEAKED_BYTES = "maxLeakedBytes";
    public static final String KEY_PROBLEM_SCENARIOS = "problemScenarios";
    public static final String KEY_COUNT = "count";
    public static final String KEY_PROBLEM_STATUS = "problemStatus";
    public static final String KEY_TIME_MILLS = "timeMills";

    /**
     * Sets the caton time
     *
     * @param catonTime catonTime
     * @return PerformanceEvent
     */
    public PerformanceEvent setCatonTime(long catonTime) {
        put(KEY_CATON_TIME, catonTime);
        return this;
    }

    /**
     * Sets the count
     *
     * @param count count
     * @return PerformanceEvent
     */
    public PerformanceEvent setCount(int count) {
        // Stored as a JSON number. The long-based setters below also store numbers, while the
        // String ones store text.
        put(KEY_COUNT, count);
        return this;
    }

    /**
     * Sets the exception type
     *
     * @param exceptionType exceptionType
     * @return PerformanceEvent
     */
    public PerformanceEvent setExceptionType(String exceptionType) {
        put(KEY_EXCEPTION_TYPE, exceptionType);
        return this;
    }

    /**
     * Sets the features
     *
     * @param features features
     * @return PerformanceEvent
     */
    public PerformanceEvent setFeatures(String features) {
        put(KEY_FEATURES, features);
        return this;
    }

    /**
     * Sets the key stack
     *
     * @param keyStack keyStack
     * @return PerformanceEvent
     */
    public PerformanceEvent setKeyStack(String keyStack) {
        put(KEY_KEY_STACK, keyStack);
        return this;
    }

    /**
     * Sets the launch
     *
     * @param launch launch
     * @return PerformanceEvent
     */
    public PerformanceEvent setLaunch(String launch) {
        put(KEY_LAUNCH, launch);
        return this;
    }

    /**
     * Sets the launch time
     *
     * @param launchTime launchTime
     * @return PerformanceEvent
     */
    public PerformanceEvent setLaunchTime(long launchTime) {
        put(KEY_LAUNCH_TIME, launchTime);
        return this;
    }

    /**
     * Sets the max leaked bytes
     *
     * @param maxLeakedBytes maxLeakedBytes
     * @return PerformanceEvent
     */
    public PerformanceEvent setMaxLeakedBytes(String maxLeakedBytes) {
        put(KEY_MAX_LEAKED_BYTES, maxLeakedBytes);
        return this;
    }

    /**
     * Network error
     *
     * @param networkError networkError
     * @return PerformanceEvent
     */
    public PerformanceEvent setNetworkError(String networkError) {
        put(KEY_NETWORK_ERROR, networkError);
        return this;
    }

    /**
     * Network response time
     *
     * @param networkResponseTime networkResponseTime
     * @return PerformanceEvent
     */
    public PerformanceEvent setNetworkResponseTime(String networkResponseTime) {
        // Takes a String, so the response time goes out as text, unlike pageLoading or launchTime,
        // which are numbers.
        put(KEY_NETWORK_RESPONSE_TIME, networkResponseTime);
        return this;
    }

    /**
     * Sets the page loading
     *
     * @param pageLoading pageLoading
     * @return PerformanceEvent
     */
    public PerformanceEvent setPageLoading(long pageLoading) {
        put(KEY_PAGE_LOADING, pageLoading);
        return this;
    }

    /**
     * Sets the problem characteristics
     *
     * @param problemCharacteristics problemCharacteristics
     * @return PerformanceEvent
     */
    public PerformanceEvent setProblemCharacteristics(String problemCharacteristics) {
        put(KEY_PROBLEM_CHARACTERISTICS, problemCharacteristics);
        return this;
    }

    /**
     * Problem status
     *
     * @param problemStatus problemStatus
     * @return PerformanceEvent
     */
    public PerformanceEvent setProblemStatus(String problemStatus) {
        put(KEY_PROBLEM_STATUS, problemStatus);
        return this;
    }

    /**
     * Sets the problem scenarios
     *
     * @param problemScenarios problemScenarios
     * @return PerformanceEvent
     */
    public PerformanceEvent setProblemScenarios(String problemScenarios) {
        put(KEY_PROBLEM_SCENARIOS, problemScenarios);
        return this;
    }

    /**
     * Sets the slow request
     *
     * @param slowRequest slowRequest
     * @return PerformanceEvent
     */
    public PerformanceEvent setSlowRequest(long slowRequest) {
        put(KEY_SLOW_REQUEST, slowRequest);
        return this;
    }

    /**
     * Sets the throughput
     *
     * @param throughput throughput
     * @return PerformanceEvent
     */
    public PerformanceEvent setThroughput(long throughput) {
        put(KEY_THROUGHPUT, throughput);
        return this;
    }

    /**
     * Sets the time mills
     *
     * @param timeMills timeMills
     * @return PerformanceEvent
     */
    public PerformanceEvent setTimeMills(long timeMills) {
        put(KEY_TIME_MILLS, timeMills);
        return this;
    }

    /**
     * Transmission rate
     *
     * @param transmissionSpeed transmissionSpeed
     * @return PerformanceEvent
     */
    public PerformanceEvent setTransmissionSpeed(long transmissionSpeed) {
        put(KEY_TRANSMISSION_SPEED, transmissionSpeed);
        return this;
    }

    /**
     * Sets the url
     *
     * @param url url
     * @return PerformanceEvent
     */
    public PerformanceEvent setUrl(String url) {
        put(KEY_URL, url);
        return this;
    }

    /**
     * Page visits
     *
     * @param visits visits
     * @return PerformanceEvent
     */
    public PerformanceEvent setVisits(long visits) {
        put(KEY_VISITS, visits);
        return this;
    }

    /**
     * Http error
     *
     * @param httpError httpError
     * @return PerformanceEvent
     */
    public PerformanceEvent setHttpError(String httpError) {
        put(KEY_HTTP_ERROR, httpError);
        return this;
    }
}
