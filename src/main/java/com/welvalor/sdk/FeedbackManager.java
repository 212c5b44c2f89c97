package com.welvalor.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.welvalor.sdk.activity.FeedbackMainActivity;
import com.welvalor.sdk.activity.ProblemsMainActivity;
import com.welvalor.sdk.callback.FeedbackCallback;

/**
 * Entry of the feedback SDK: initialisation and the two ways in (the feedback form and the
 * problem types list). The extras given here are read back by the screens ("extra_from",
 * "extra_memo", "extra_extend", "extra_extend_two") and sent with the feedback.
 */
public class FeedbackManager {

    /** Told with the sent values after a feedback was accepted; cleared when the form closes. */
    public static FeedbackCallback mCallback;

    private static Application application;
    private static boolean debug;
    private static boolean allowedGetDeviceInfo;

    public static void initFeedbackManager(Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Whether requests may carry device details (model, system version); only after consent. */
    public static void setAllowedGetDeviceInfo(boolean allowed) {
        allowedGetDeviceInfo = allowed;
    }

    public static boolean isAllowedGetDeviceInfo() {
        return allowedGetDeviceInfo;
    }

    /** Opens the feedback form. */
    public static void enterFeedbackActivity(Context context, String from, String memo, String extend, String extendTwo) {
        start(context, FeedbackMainActivity.class, from, memo, extend, extendTwo);
    }

    /** Opens the problem types list, from which a problem report is written. */
    public static void enterProblemActivity(Context context, String from, String memo, String extend, String extendTwo) {
        start(context, ProblemsMainActivity.class, from, memo, extend, extendTwo);
    }

    private static void start(Context context, Class<? extends Activity> screen, String from, String memo,
                              String extend, String extendTwo) {
        if (context == null) {
            context = application;
        }
        if (context == null) {
            return;
        }
        if (application == null && context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_from", from);
        intent.putExtra("extra_memo", memo);
        intent.putExtra("extra_extend", extend);
        intent.putExtra("extra_extend_two", extendTwo);
        context.startActivity(intent);
    }
}
