package router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixdatra.homepage.test.TestHelperActivity;
import com.ixdatra.jsbridge.BridgeWebActivity;
import com.melvinex.core.utils.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: pages marked with {@link Route} are reached by their path ("/activity/test"),
 * also as the path of a deep link whose query parameters become String extras. Web addresses open
 * in the H5 container; any other link goes to the system as a VIEW intent.
 */
public final class AppRouter {

    public static final String TAG = "AppRouter";

    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();
    private static Application application;

    private AppRouter() {
    }

    /** A page to open: its route path and the extras to hand it. */
    public static final class Postcard {
        public final String path;
        public final Bundle extras;

        Postcard(String path, Bundle extras) {
            this.path = path;
            this.extras = extras;
        }
    }

    /**
     * Keeps the application and registers the app's routed pages under the paths of their
     * {@link Route} annotations (which are compile-time only, so the paths are repeated here).
     */
    public static void init(Application app) {
        application = app;
        register("/activity/test", TestHelperActivity.class);
    }

    public static void register(String path, Class<? extends Activity> page) {
        ROUTES.put(path, page);
    }

    public static Postcard build(String path, Bundle extras) {
        return new Postcard(path, extras);
    }

    /** Opens the routed page; false when the path is unknown or the router is not set up. */
    public static boolean navigate(Postcard postcard) {
        Class<? extends Activity> page = postcard == null ? null : ROUTES.get(postcard.path);
        if (page == null || application == null) {
            Trace.error(TAG, "no route: " + (postcard == null ? null : postcard.path));
            return false;
        }
        Intent intent = new Intent(application, page);
        if (postcard.extras != null) {
            intent.putExtras(postcard.extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        return true;
    }

    /** Opens a route path or deep link, a web page, or hands the link to the system. */
    public static boolean navigate(String link) {
        if (TextUtils.isEmpty(link) || application == null) {
            return false;
        }
        Uri uri = Uri.parse(link);
        String path = uri.getPath();
        if (path != null && ROUTES.containsKey(path)) {
            Bundle extras = new Bundle();
            if (uri.isHierarchical()) {
                for (String name : uri.getQueryParameterNames()) {
                    extras.putString(name, uri.getQueryParameter(name));
                }
            }
            return navigate(build(path, extras));
        }
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            BridgeWebActivity.start(link);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName target = intent.resolveActivity(application.getPackageManager());
        if (target == null) {
            Trace.error(TAG, "nothing handles " + link);
            return false;
        }
        application.startActivity(intent);
        return true;
    }
}
