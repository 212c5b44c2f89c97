/*
 * Routes landing-page events from the cloud SDK to a single registered host object by calling
 * methods on it through reflection. register stores the object in the static target and installs
 * one shared NativePageLoadListener with ShellLoadListenerBridge. Each SDK event passes through a
 * notify method to an invoke method, which looks up a method declared on target's class and calls
 * it with a String and an Object argument. unregister detaches the listener only for the object
 * currently registered. Both fields are static, so only one target receives events at a time.
 */
package ad.compat;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;

import java.lang.reflect.Method;

import plugin.bridge.ShellLoadListenerBridge;

/**
 * 原生广告落地页相关
 */
public class NativePageBridge {
    /**
     * The host object that receives events; each register call replaces it, and only unregister
     * with the same object clears it.
     */
    public static Object target;
    /**
     * Created once and reused across register calls until unregister sets it to null.
     */
    public static NativePageLoadListener pageListener;

    public static void register(Object obj) {
        target = obj;
        if (pageListener == null) {
            pageListener = new NativePageLoadListener() {
                @Override
                public void onLoaded(boolean suggestedDownload) {
                    // setDownloadAd runs before onLoaded so the target already has the download
                    // flag when it is told the page loaded.
                    notifyDownloadAd(suggestedDownload);
                    notifyLoaded();
                }

                @Override
                public void onError(CloudError cloudError) {
                    notifyFailed(cloudError == null ? "onError" : cloudError.getMessage());
                }

                @Override
                public void onShow() {
                    notifyImpression();
                }

                @Override
                public void onClick() {
                    notifyClicked();
                }

                @Override
                public void onClose() {
                    // Closing the ad and closing the landing page both map to onClosed, told apart
                    // by the landPage flag.
                    notifyClosed(false);
                }

                @Override
                public void onLandPageClose() {
                    notifyClosed(true);
                }
            };
        }
        // setNativePageLoadListener is called on every register, including repeat calls with the
        // same listener.
        ShellLoadListenerBridge.setNativePageLoadListener(pageListener);
    }

    public static void unregister(Object obj) {
        // Compared by identity, so only the object that registered last can detach the listener
        // and clear target.
        if (obj == target) {
            ShellLoadListenerBridge.unregisterNativePageLoadListener(pageListener);
            pageListener = null;
            target = null;
        }
    }

    public static void notifyDownloadAd(boolean downloadAd) {
        invokeSetDownloadAd(downloadAd);
    }

    public static void notifyLoaded() {
        invokeOnLoaded();
    }

    public static void notifyFailed(String msg) {
        invokeOnFailed(msg);
    }

    public static void notifyImpression() {
        invokeOnImpression();
    }

    public static void notifyClicked() {
        invokeOnClicked();
    }

    public static void notifyClosed(boolean landPage) {
        invokeOnClosed(landPage);
    }

    public static void invokeSetDownloadAd(boolean downloadAd) {
        if (target == null) {
            return;
        }
        try {
            // getDeclaredMethod finds only methods declared on target's own class, not inherited
            // ones. When the method is absent it throws NoSuchMethodException, which the catch
            // prints, so the event is dropped.
            Method method = target.getClass().getDeclaredMethod("setDownloadAd", boolean.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(target, downloadAd);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void invokeOnLoaded() {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod("onLoaded", String.class, Object.class);
            if (method != null) {
                method.setAccessible(true);
                // The first argument is always an empty string here; onLoaded, onImpression and
                // onClicked pass null as the second.
                method.invoke(target, "", null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void invokeOnFailed(String msg) {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod("onFailed", String.class, Object.class);
            if (method != null) {
                method.setAccessible(true);
                // The error text travels in the second argument, not the first.
                method.invoke(target, "", msg);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void invokeOnImpression() {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod("onImpression", String.class, Object.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(target, "", null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void invokeOnClicked() {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod("onClicked", String.class, Object.class);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(target, "", null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void invokeOnClosed(boolean landPage) {
        if (target == null) {
            return;
        }
        try {
            Method method = target.getClass().getDeclaredMethod("onClosed", String.class, Object.class);
            if (method != null) {
                method.setAccessible(true);
                // The second argument is "onAdClosed" for a landing-page close and an empty string
                // for an ad close.
                method.invoke(target, "", landPage ? "onAdClosed" : "");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
