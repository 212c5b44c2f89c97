/*
 * Holds one listener per ad type (native page, full-screen video and interstitial) in static
 * fields and gives them to the SDK through the ILoadListenerBridge getters. Setting a listener
 * replaces the previous one. Unregistering clears a slot only when the caller passes the same
 * instance, so an older owner cannot remove a newer listener. Every instance of the bridge reads
 * the same static slots.
 */
package plugin.bridge;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.listener.ILoadListenerBridge;

import log.AdDebugLog;

public class ShellLoadListenerBridge implements ILoadListenerBridge {

    public static final String logTag = "ShellLoadListener";

    /**
     * Null when no listener is registered, and the matching getter then returns null.
     */
    public static NativePageLoadListener nativePageListener;
    public static FullScreenVideoLoadListener fullScreenVideoListener;
    public static InterstitialLoadListener interstitialListener;

    public static void setNativePageLoadListener(NativePageLoadListener listener) {
        nativePageListener = listener;
    }

    public static void setFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        fullScreenVideoListener = listener;
    }

    public static void setInterstitialLoadListener(InterstitialLoadListener listener) {
        interstitialListener = listener;
    }

    public static void unregisterNativePageLoadListener(NativePageLoadListener listener) {
        // Uses an identity comparison and not equals, so only the exact registered object clears
        // the slot. Passing null while the slot is already null also takes this branch.
        if (listener == nativePageListener) {
            nativePageListener = null;
            AdDebugLog.e(logTag, "unregisterNativeAdLoadListener");
        } else {
            // A mismatched caller only gets a log line, and the registered listener stays in
            // place.
            AdDebugLog.e(logTag, "listener != sNativeAdLoadListener can not unregister");
        }
    }

    public static void unregisterFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        // Same identity rule as the native page slot.
        if (listener == fullScreenVideoListener) {
            fullScreenVideoListener = null;
            AdDebugLog.e(logTag, "unregisterFullScreenVideoLoadListener");
        } else {
            AdDebugLog.e(logTag, "listener != sFullScreenVideoLoadListener can not unregister");
        }
    }

    public static void unregisterInterstitialLoadListener(InterstitialLoadListener listener) {
        // Same identity rule as the other two slots.
        if (listener == interstitialListener) {
            interstitialListener = null;
            AdDebugLog.e(logTag, "unregisterInterstitialLoadListener");
        } else {
            AdDebugLog.e(logTag, "listener != sInterstitialLoadListener can not unregister");
        }
    }

    @Override
    public NativePageLoadListener getNativePageLoadListener() {
        return nativePageListener;
    }

    @Override
    public FullScreenVideoLoadListener getFullScreenVideoLoadListener() {
        return fullScreenVideoListener;
    }

    @Override
    public InterstitialLoadListener getInterstitialLoadListener() {
        return interstitialListener;
    }

}
