package app.bootstrap;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;

import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.epermission.EPermission;
import com.ixdatra.ui.MainActivity;
import com.melvinex.core.api.data.dto.DTOHomeConfig;
import com.melvinex.core.utils.PackageUtils;
import com.melvinex.core.utils.Trace;
import com.talrelin.ads.CloudAdManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.common.AppContext;
import app.core.ThreadPool;
import app.services.PushManager;
import app.stat.WlbLogger;
import app.statistics.StatisticsService;
import app.util2.PrivacyUtils;
import drama.ConfigOptions;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import network.ApiManager;

/**
 * The start's setup steps. The SDKs (ads, drama content) and the first config request start only
 * once the user has agreed to the privacy policy: {@link #initSdks} runs at every start and again
 * right after the agreement, and does its work once.
 */
public final class AppInitializer {

    public static final String TAG = "AppInitializer";

    private static boolean sdksStarted;

    private AppInitializer() {
    }

    /**
     * Android 9 shows a "detected problems with API compatibility" dialog for apps that reach
     * hidden APIs; the app marks the warning as already shown.
     */
    public static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable t) {
            Trace.error(TAG, "disableHiddenApiWarning: " + t);
        }
    }

    /** Hands the permission SDK (privacy dialog, runtime permissions) the application early. */
    public static void initEPermission(Application app) {
        EPermission.init(app);
    }

    /** Until the user agrees, the statistics SDK is told the host has no consent. */
    public static void stopAnalytics() {
        PrivacyUtils.setPrivacyAgreed(ModuleBridgeImpl.getInstance().isAgreePolicy());
    }

    /**
     * With consent (and once per process): statistics, the ad SDK, the drama content SDK, push, then the basic
     * config request whose cache the theater categories and ad slots read.
     */
    public static synchronized void initSdks(Application app) {
        if (app == null || sdksStarted || !ModuleBridgeImpl.getInstance().isAgreePolicy()) {
            return;
        }
        sdksStarted = true;
        PrivacyUtils.setPrivacyAgreed(true);
        WlbLogger.init(app);
        // The statistics SDK finishes its start on its own looper: flush the queued events after it.
        new Handler(ThreadPool.getLooper()).post(StatisticsService::flushPendingEvents);
        CloudAdManager.initAdSdk(app, new CloudAdManager.SettingCallback() {
            @Override
            public String getAppChannelId() {
                return AppContext.getChannelId();
            }

            @Override
            public Pair<Double, Double> getLocation() {
                return null;
            }

            @Override
            public Class getGarbeRioPageActivity() {
                return MainActivity.class;
            }
        }, null);
        DramaSdk.init(app, new ConfigOptions(PackageUtils.getChannel(app)));
        PushManager.initPush(app);
        ApiManager.fetchHomeConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<DTOHomeConfig>() {
                    @Override
                    public void accept(DTOHomeConfig config) {
                        Trace.info(TAG, "home config cached");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        Trace.error(TAG, "home config failed: " + t);
                    }
                });
    }
}
