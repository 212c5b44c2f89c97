/*
 * Static helpers that build an explicit Intent for an Activity class, copy in extras and flags,
 * and launch it. Each WithParams variant first turns its first BundleBuilder into a Bundle through
 * getBundle, then hands off to the plain variant. The plain variants read only the first Bundle of
 * their varargs and skip a null one. Every launch ends in startIntent or startIntentForResult,
 * which catch exceptions, so a failed launch is printed rather than thrown.
 */
package com.melvinex.core.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转的快捷方式
 */
public class ActivityNavigator {


    public static void startActivity(Context context, Class<? extends Activity> cls, boolean isClearTop, Bundle... bundles) {
        startActivityInternal(context, cls, isClearTop, bundles);
    }

    /**
     * A null builder array, an empty one or a null first builder gives a null Bundle, which the
     * callee skips, so the target starts with no extras.
     */
    public static void startActivityWithParams(Context context, Class<? extends Activity> cls, boolean isClearTop, BundleBuilder... builders) {
        Bundle bundle = getBundle(builders);
        startActivity(context, cls, isClearTop, bundle);
    }


    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Bundle... bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, cls);

        if (bundle != null && bundle.length > 0) {
            Bundle bn = bundle[0];
            if (bn != null) {
                intent.putExtras(bn);
            }
        }

        // Added on every call here, unlike startActivity, where it depends on isClearTop.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startIntentForResult(activity, intent, requestCode);
    }

    public static void startActivityForResultWithParams(Activity activity, Class<?> cls, int requestCode, BundleBuilder... builders) {
        Bundle bundle = getBundle(builders);
        startActivityForResult(activity, cls, requestCode, bundle);
    }

    public static void startClearTopActivity(Context context, Class<? extends Activity> cls, Bundle... bundle) {

        Intent intent = new Intent(context, cls);

        if (bundle != null && bundle.length > 0) {
            Bundle bn = bundle[0];
            if (bn != null) {
                intent.putExtras(bn);
            }
        }

        // Together these start the target as the root of a freshly cleared task, with no
        // transition animation; CLEAR_TASK only takes effect when combined with NEW_TASK.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(flags);

        startIntent(context, intent);
    }

    public static void startClearTopActivityWithParams(Context context, Class<? extends Activity> cls, BundleBuilder... builders) {
        Bundle bundle = getBundle(builders);
        startClearTopActivity(context, cls, bundle);
    }


    /**
     * Does the work behind startActivity; CLEAR_TOP is added only when isClearTop is set, so an
     * existing instance of the target is brought forward by finishing the activities above it.
     */
    public static void startActivityInternal(Context context, Class<? extends Activity> cls, boolean isClearTop, Bundle... bundles) {
        Intent intent = new Intent();
        intent.setClass(context, cls);

        if (bundles != null && bundles.length > 0) {
            Bundle bn = bundles[0];
            if (bn != null) {
                intent.putExtras(bn);
            }
        }
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        startIntent(context, intent);
    }


    /**
     * Only the first builder counts; any further builders are ignored.
     */
    public static Bundle getBundle(BundleBuilder... builders) {
        if (builders != null && builders.length > 0) {
            BundleBuilder builder = builders[0];
            if (builder != null) {
                return builder.getBundle();
            }
        }
        return null;
    }

    /**
     * Returns false instead of throwing when the launch fails, for example when no matching
     * activity exists; a context that is not an Activity has no task to push onto, so NEW_TASK is
     * added for it.
     */
    public static boolean startIntent(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Unlike startIntent, a failure here is printed but not reported back to the caller.
     */
    public static void startIntentForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
