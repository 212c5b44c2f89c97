/*
 * Turns a task deep link into a new "mobtask" URI that points at the app's own package. The raw
 * "data" query value is read from the incoming Uri and parsed as JSON, and its "action" picks a
 * Converter. The converter edits that JSON object, and its text is appended unencoded after the
 * prefix. Converters chain by delegation: DelegatingConverter runs its delegate first, or hands
 * back its input when there is none. WebTaskConverter always wraps a FullScreenConverter, so its
 * subclasses get the full-screen rule before their own edits. Every failure path returns null.
 */
package com.we.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控DeepLink自动转换
 */
public class CloudTaskDeepLinkConverter {

    /**
     * The redirect value that TaskCenterConverter turns into the "kuwen" action.
     */
    public static final int REDIRECT_KUWEN_ID = 70002;

    public static String buildPrefix(Context context) {
        if (context == null) {
            return "";
        }
        return "mobtask://" + context.getPackageName() + "/deeplink?data=";
    }

    /**
     * Returns null when there is no context, no uri, no "data" parameter, or an unknown action, or
     * when parsing or conversion throws; exceptions are printed, not rethrown.
     */
    public static Uri convertDeepLink(Context context, Uri uriOld) {
        String prefix = buildPrefix(context);
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }
        if (uriOld == null) {
            return null;
        }
        // queryValue returns the value straight from the encoded query, with no percent-decoding.
        String data = queryValue(uriOld, "data");
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // Malformed JSON throws here and ends in the catch below, giving null.
            JSONObject json = new JSONObject(data);
            Converter converter = createConverter(json);
            if (converter != null) {
                JSONObject result = converter.convert(json);
                if (result != null) {
                    // The converters shown edit and return the parsed object itself; toString is
                    // placed after the prefix without URL-encoding.
                    return Uri.parse(prefix + result.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * optString gives "" for a missing action, which matches no case, so null is returned. The
     * first seven actions only receive the full-screen rule and keep their action and page.
     */
    public static Converter createConverter(JSONObject json) {
        Converter converter = null;
        String type = json.optString("action");
        switch (type) {
            case "read_ad":
            case "native_coin_dialog":
            case "super_packet":
            case "web_common":
            case "voice_book":
            case "voice_book_list":
            case "kuwen":
                converter = new WebTaskConverter();
                break;
            case "screenshot":
                converter = new ScreenshotConverter();
                break;
            case "game":
                converter = new GameConverter();
                break;
            case "web_game":
                converter = new WebGameConverter();
                break;
            case "wechat_program":
                converter = new WechatProgramConverter();
                break;
            case "task_center":
                converter = new TaskCenterConverter();
                break;
            case "task_center_awake":
                converter = new TaskCenterAwakeConverter();
                break;
            case "task_center_distribute":
                converter = new TaskCenterDistributeConverter();
                break;
            // "from" is tested before "page", so from=search_outside together with
            // page=specialTask still picks SearchConverter.
            case "web_task":
                String from = json.optString("from");
                String page = json.optString("page");
                if (TextUtils.equals(from, "search_outside")) {
                    converter = new SearchConverter();
                } else if (TextUtils.equals(page, "specialTask")) {
                    converter = new ScreenshotRedirectConverter();
                } else {
                    converter = new WebTaskConverter();
                }
                break;

        }
        return converter;
    }

    /**
     * Implementations may mutate the given object and return it.
     */
    public interface Converter {
        JSONObject convert(JSONObject json) throws Exception;
    }

    /**
     * Base of the chain; the public delegate can be replaced after construction.
     */
    public static class DelegatingConverter implements Converter {

        public Converter delegate;

        public DelegatingConverter(Converter delegate) {
            this.delegate = delegate;
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            // With no delegate this is the identity, returning the same instance, so subclasses
            // edit the caller's object.
            if (delegate != null) {
                return delegate.convert(json);
            }
            return json;
        }
    }

    public static class FullScreenConverter extends DelegatingConverter {

        public FullScreenConverter(Converter delegate) {
            super(delegate);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            // The inner chain runs first, so the flag is added on top of its output.
            JSONObject result = super.convert(json);
            String showTitleBar = result.optString("showTitleBar");//为0或空串时不展示标题栏
            // optString turns a numeric 0 into "0". So showTitleBar absent, "" or 0 adds
            // fullScreen=1, while "1" leaves the object as it was.
            if (TextUtils.equals(showTitleBar, "0") || TextUtils.isEmpty(showTitleBar)) {
                result.put("fullScreen", 1);//全屏显示
            }
            return result;
        }
    }

    /**
     * Full-screen rule first, then page becomes "search"; the action stays "web_task".
     */
    public static class SearchConverter extends WebTaskConverter {

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("page", "search");
            return result;
        }
    }

    /**
     * It extends DelegatingConverter with no delegate, not WebTaskConverter, so no full-screen
     * flag is added; only action and page are rewritten.
     */
    public static class WechatProgramConverter extends DelegatingConverter {

        public WechatProgramConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "wechat_program");
            return result;
        }
    }

    /**
     * Like WechatProgramConverter: no full-screen rule, only the action and page rewrite.
     */
    public static class WebGameConverter extends DelegatingConverter {

        public WebGameConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "web_game");
            return result;
        }
    }

    /**
     * Like WechatProgramConverter: no full-screen rule, only the action and page rewrite.
     */
    public static class GameConverter extends DelegatingConverter {

        public GameConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "game");
            return result;
        }
    }

    /**
     * On its own it applies only the full-screen rule. An optional delegate runs inside
     * FullScreenConverter, before the flag is set.
     */
    public static class WebTaskConverter extends DelegatingConverter {

        public WebTaskConverter() {
            this(null);
        }

        public WebTaskConverter(Converter delegate) {
            super(new FullScreenConverter(delegate));
        }
    }

    /**
     * Full-screen rule first, then the link is forced to action "web_task" and page
     * "screenshot_task".
     */
    public static class ScreenshotConverter extends WebTaskConverter {

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "screenshot_task");
            return result;
        }
    }

    public static class ScreenshotRedirectConverter extends WebTaskConverter {

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            // optInt gives 0 when the key is missing or not numeric, leaving page "specialTask".
            // For example, redirectScreenTask=123 sets customer_id=123 and page "screenshot_task".
            int redirectScreenTask = result.optInt("redirectScreenTask");
            if (redirectScreenTask != 0) {
                result.put("customer_id", redirectScreenTask);
                result.put("page", "screenshot_task");
            }
            return result;
        }
    }

    public static class TaskCenterConverter extends DelegatingConverter {

        public TaskCenterConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            // redirect 0 or absent opens the task-center page. Any other value is copied to
            // customer_id and the action stays "task_center", unless the value is 70002, which
            // sets action "kuwen".
            int redirect = result.optInt("redirect");
            if (redirect == 0) {
                result.put("action", "web_task");
                result.put("page", "task_center");
            } else {
                try {
                    result.put("customer_id", redirect);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (redirect == REDIRECT_KUWEN_ID) {
                    result.put("action", "kuwen");
                }
            }
            return result;
        }
    }

    public static class TaskCenterAwakeConverter extends DelegatingConverter {

        public TaskCenterAwakeConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "task_center_awake");
            return result;
        }
    }

    public static class TaskCenterDistributeConverter extends DelegatingConverter {

        public TaskCenterDistributeConverter() {
            super(null);
        }

        @Override
        public JSONObject convert(JSONObject json) throws Exception {
            JSONObject result = super.convert(json);
            result.put("action", "web_task");
            result.put("page", "task_center_distribute");
            return result;
        }
    }

    /**
     * Finds the first parameter whose name matches exactly and returns its still-encoded value. It
     * returns "" for a name with no '=', and null for a missing parameter, an opaque uri or a uri
     * with no query. For example, "a=1&data=x%7B" with "data" gives "x%7B".
     */
    public static String queryValue(Uri uri, String name) {
        String result = null;
        if (uri == null || TextUtils.isEmpty(name)) {
            return result;
        }
        if (uri.isOpaque()) {
            return null;
        }
        final String query = uri.getEncodedQuery();
        if (query == null) {
            return null;
        }

        int start = 0;
        do {
            int next = query.indexOf('&', start);
            int end = (next == -1) ? query.length() : next;

            // An '=' past the next '&' belongs to a later parameter, so this one is treated as
            // having no value.
            int separator = query.indexOf('=', start);
            if (separator > end || separator == -1) {
                separator = end;
            }

            // Checking both the length and the region keeps "dat=1" and "database=1" from matching
            // "data".
            if (separator - start == name.length()
                    && query.regionMatches(start, name, 0, name.length())) {
                if (separator == end) {
                    return "";
                } else {
                    return query.substring(separator + 1, end);
                }
            }

            // Move start to the next parameter.
            if (next != -1) {
                // Stops after the last segment, leaving result null when nothing matched.
                start = next + 1;
            } else {
                break;
            }
        } while (true);
        return result;
    }
}
