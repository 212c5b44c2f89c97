package com.welvalor.sdk.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.text.TextUtils;

import com.welvalor.sdk.FeedbackConfig;
import com.welvalor.sdk.FeedbackManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.env.EnvHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import utils.PrefsUtils;

/**
 * Requests of the feedback SDK to its server. Every request is a form POST carrying the app's id
 * and key, the user (passid when signed in, and an id kept for this install), the app version and,
 * when allowed, the device model and system version. Replies are JSON {"ret":200,"msg":...,...}
 * and are handed to the {@link ApiCallback} on the main thread with the caller's tag.
 *
 * The server is the base URL of the system property app.env.baseUrl
 * ({@link EnvHelper#BASE_URL_PROPERTY}, e.g. a server on this machine), else {@link #ONLINE_HOST}.
 */
public class FeedbackApi {

    public static final String ONLINE_HOST = "https://feedback.online-host.example";

    public static final String PATH_FEEDBACK_COMMIT = "/feedback/api/v1/feedback/commit";
    public static final String PATH_FEEDBACK_LIST = "/feedback/api/v1/feedback/list";
    public static final String PATH_PROBLEM_COMMIT = "/feedback/api/v1/problem/commit";
    public static final String PATH_PROBLEM_LIST = "/feedback/api/v1/problem/list";
    public static final String PATH_PROBLEM_TYPES = "/feedback/api/v1/problem/types";
    public static final String PATH_IMAGE_UPLOAD = "/feedback/api/v1/image/upload";

    /** Keys of the values a form sends (see {@link #buildBundle}). */
    public static final String KEY_CONTENT = "feedback_content";
    public static final String KEY_CONTACT = "feedback_contact";
    public static final String KEY_TITLE = "feedback_title";
    public static final String KEY_EXTEND = "feedback_extend";
    public static final String KEY_EXTEND_TWO = "feedback_extend_two";
    public static final String KEY_IMAGES = "feedback_img_ids";
    public static final String KEY_MEMO = "feedback_memo";

    private static final String PREFS_INSTALL_ID = "sp_feedback_install_id";
    private static final MediaType IMAGE_TYPE = MediaType.parse("image/*");

    private static OkHttpClient client;
    private static Handler mainHandler;

    /** The values of a feedback or problem form; null values are left out. */
    public static Bundle buildBundle(String content, String contact, String title, String extend, String extendTwo,
                                     String imgIds, String memo) {
        Bundle bundle = new Bundle();
        putIfSet(bundle, KEY_CONTENT, content);
        putIfSet(bundle, KEY_CONTACT, contact);
        putIfSet(bundle, KEY_TITLE, title);
        putIfSet(bundle, KEY_EXTEND, extend);
        putIfSet(bundle, KEY_EXTEND_TWO, extendTwo);
        putIfSet(bundle, KEY_IMAGES, imgIds);
        putIfSet(bundle, KEY_MEMO, memo);
        return bundle;
    }

    /** Sends a feedback form (the bundle's string values are sent under their keys). */
    public static void commitFeedback(Context context, long tag, Bundle params, ApiCallback callback) {
        FormBody.Builder form = commonForm(context);
        addBundle(form, params);
        post(PATH_FEEDBACK_COMMIT, form.build(), tag, callback);
    }

    /** Sends a problem report of the given problem type (0 = other). */
    public static void commitProblem(Context context, long tag, int problemType, Bundle params, ApiCallback callback) {
        FormBody.Builder form = commonForm(context);
        form.add("problem_type", String.valueOf(problemType));
        addBundle(form, params);
        post(PATH_PROBLEM_COMMIT, form.build(), tag, callback);
    }

    /** One page of the user's feedback, starting at index page; the reply names the next index. */
    public static void getFeedbackList(Context context, int page, int size, long tag, ApiCallback callback) {
        FormBody.Builder form = commonForm(context);
        form.add("page", String.valueOf(page));
        form.add("size", String.valueOf(size));
        post(PATH_FEEDBACK_LIST, form.build(), tag, callback);
    }

    /** One page of the user's problem reports, as {@link #getFeedbackList}. */
    public static void loadMyProblems(Context context, int page, int size, long tag, ApiCallback callback) {
        FormBody.Builder form = commonForm(context);
        form.add("page", String.valueOf(page));
        form.add("size", String.valueOf(size));
        post(PATH_PROBLEM_LIST, form.build(), tag, callback);
    }

    /** The problem types the app offers ({"list":[{"id","appid","name"}]}). */
    public static void loadProblemTypes(Context context, long tag, ApiCallback callback) {
        post(PATH_PROBLEM_TYPES, commonForm(context).build(), tag, callback);
    }

    /**
     * Uploads one image file for a feedback (or, with forProblem, a problem report); the reply holds
     * the image's id ({"data":{"imgId":N}}) that the form then sends.
     */
    public static void uploadImage(Context context, String path, boolean forProblem, long tag, ApiCallback callback) {
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (file == null || !file.isFile()) {
            deliverFailure(callback, tag, new FileNotFoundException(String.valueOf(path)));
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        FormBody common = commonForm(context).build();
        for (int i = 0; i < common.size(); i++) {
            body.addFormDataPart(common.name(i), common.value(i));
        }
        body.addFormDataPart("type", forProblem ? "problem" : "feedback");
        body.addFormDataPart("file", file.getName(), RequestBody.create(file, IMAGE_TYPE));
        post(PATH_IMAGE_UPLOAD, body.build(), tag, callback);
    }

    /** The server's base URL, without a trailing "/". */
    public static String getBaseUrl() {
        String url = System.getProperty(EnvHelper.BASE_URL_PROPERTY);
        if (!EnvHelper.isHttpUrl(url)) {
            url = ONLINE_HOST;
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // ------------------------------------------------------------------------------- internals

    private static void putIfSet(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }

    private static void addBundle(FormBody.Builder form, Bundle params) {
        if (params == null) {
            return;
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value != null) {
                form.add(key, String.valueOf(value));
            }
        }
    }

    private static FormBody.Builder commonForm(Context context) {
        FeedbackConfig config = FeedbackConfig.getInstance();
        Context app = context != null ? context.getApplicationContext() : FeedbackManager.getApplication();
        FormBody.Builder form = new FormBody.Builder();
        form.add("appid", nonNull(config.getAppId()));
        form.add("appkey", nonNull(config.getAppKey()));
        form.add("passid", config.getPassId());
        form.add("uid", installId(app));
        if (app != null) {
            form.add("package", app.getPackageName());
            try {
                PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
                form.add("version_name", nonNull(info.versionName));
            } catch (Exception ignored) {
                // no version known
            }
        }
        if (FeedbackManager.isAllowedGetDeviceInfo()) {
            form.add("model", nonNull(Build.MODEL));
            form.add("brand", nonNull(Build.BRAND));
            form.add("os_version", nonNull(Build.VERSION.RELEASE));
        }
        return form;
    }

    /** A random id made once per install, so a signed-out user finds their own feedback again. */
    private static String installId(Context context) {
        if (context == null) {
            return "";
        }
        synchronized (FeedbackApi.class) {
            String id = PrefsUtils.getString(context, PREFS_INSTALL_ID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                PrefsUtils.putString(context, PREFS_INSTALL_ID, id);
            }
            return id;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static void post(final String path, RequestBody body, final long tag, final ApiCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(getBaseUrl() + path).post(body).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, tag, e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, tag, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() != null ? response.body().string() : "";
                    if (FeedbackManager.isDebug()) {
                        Log.d("FeedbackApi", path + " -> HTTP " + response.code() + " " + text);
                    }
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, tag, new IOException("HTTP " + response.code()));
                    } else {
                        deliverSuccess(callback, tag, text);
                    }
                } catch (IOException e) {
                    deliverFailure(callback, tag, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void deliverSuccess(final ApiCallback callback, final long tag, final String text) {
        if (callback == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(tag, text);
            }
        });
    }

    private static void deliverFailure(final ApiCallback callback, final long tag, final Throwable error) {
        if (callback == null) {
            return;
        }
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(tag, error);
            }
        });
    }
}
