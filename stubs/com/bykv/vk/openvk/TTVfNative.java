// Stand-in for com.bykv.vk.openvk.TTVfNative, the CSJ SDK ad loader. Every load answers on the main
// thread after a short delay with placeholder ads (as many as the slot's ad count) or an error.
// Fill rule (standin.ads.AdStandIn): an empty code id answers error 40006; a code id or bid adm
// containing "nofill" answers error 20001 (no ad); any other code id fills.
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdStandIn;

public class TTVfNative {
    public static final int ERROR_NO_AD = 20001;
    public static final int ERROR_CODE_ID = 40006;

    private final Context context;

    TTVfNative(Context context) {
        this.context = context;
    }

    /** The error callback every load listener has. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NtVfListener extends ErrorListener {
        void onDrawVfLoad(List<TTNtObject> ads);
    }

    public interface NtExpressVfListener extends ErrorListener {
        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface DrawVfListListener extends ErrorListener {
        void onDrawFeedAdLoad(List<TTDrawVfObject> ads);
    }

    public interface VfListListener extends ErrorListener {
        void onVfListLoad(List<TTVfObject> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject ad);
    }

    public interface RdVideoVfListener extends ErrorListener {
        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private interface Filler {
        void fill(int count);
    }

    /** Answers the listener later on the main thread: an error by the fill rule, else fill(count). */
    private void answer(VfSlot slot, ErrorListener listener, Filler filler) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            CSJAdError error = check(slot);
            if (error != null) {
                listener.onError(error.getCode(), error.getMsg());
            } else {
                // An ad count of 0 or less still gives one placeholder ad.
                filler.fill(Math.max(1, slot.getAdCount()));
            }
        });
    }

    private static CSJAdError check(VfSlot slot) {
        if (slot == null || AdStandIn.isEmptySlot(slot.getCodeId())) {
            return new CSJAdError(ERROR_CODE_ID, "code id is empty");
        }
        if (AdStandIn.isNoFill(slot.getCodeId()) || AdStandIn.isNoFill(slot.getBidAdm())) {
            return new CSJAdError(ERROR_NO_AD, "no ad");
        }
        return null;
    }

    public void loadNativeVn(VfSlot slot, NtVfListener listener) {
        answer(slot, listener, count -> {
            List<TTNtObject> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTNtObject(context, slot));
            }
            listener.onDrawVfLoad(ads);
        });
    }

    public void loadVfList(VfSlot slot, VfListListener listener) {
        answer(slot, listener, count -> {
            List<TTVfObject> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTVfObject(context, slot));
            }
            listener.onVfListLoad(ads);
        });
    }

    public void loadDrawVfList(VfSlot slot, DrawVfListListener listener) {
        answer(slot, listener, count -> {
            List<TTDrawVfObject> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTDrawVfObject(context, slot));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener, "native express");
    }

    public void loadExpressDrawVf(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener, "draw");
    }

    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener, "interstitial");
    }

    private void loadExpress(VfSlot slot, NtExpressVfListener listener, String format) {
        answer(slot, listener, count -> {
            List<TTNtExpressObject> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new TTNtExpressObject(context, slot, format));
            }
            listener.onNtExpressVnLoad(ads);
        });
    }

    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener, count -> {
            TTFullVideoObject ad = new TTFullVideoObject(context, slot);
            listener.onFullVideoVsLoad(ad);
            // the placeholder video needs no download: it is cached at once
            listener.onFullVideoCached(ad);
        });
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        answer(slot, listener, count -> {
            TTRdVideoObject ad = new TTRdVideoObject(context, slot);
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached(ad);
        });
    }

    /** timeoutMs is not needed: the stand-in always answers within the load delay. */
    public void loadSphVs(VfSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        AdStandIn.post(() -> {
            if (listener == null) {
                return;
            }
            CSJAdError error = check(slot);
            if (error != null) {
                listener.onSplashLoadFail(error);
                return;
            }
            CSJSplashAd ad = new CSJSplashAd(context, slot);
            listener.onSplashLoadSuccess(ad);
            // Render success is reported at once, right after load success, although no splash
            // view has been rendered.
            listener.onSplashRenderSuccess(ad);
        });
    }
}
