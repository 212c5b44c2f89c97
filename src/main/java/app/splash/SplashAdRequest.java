/*
 * Builder collects the listener, slot, ad type, extra parameters, link and accepted creative
 * types. request() turns these into a GET url through buildUrl and enqueues it on the SDK's
 * RequestDispatcher with no retry. A transport success resets TrackingConfig's mixer error count
 * and a failure reports one. handleResponse then settles the answer. Each path through onFailure
 * and handleResponse gives the listener, when one is set, exactly one call, posted to the main
 * thread.
 */
package app.splash;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdResponse;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.net.RequestCallback;
import com.norvabex.sspsdk.net.RequestDispatcher;
import com.norvabex.sspsdk.ssp.provider.AdRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.common.Logger;
import config.SdkConfig2;
import core.DeviceInfo;
import executor.MainExecutor;
import http.HttpRequest;
import type.AdTypeResolver;
import utils.AdUtils;

/**
 * One ad request to the SSP server (the "mixer" url of TrackingConfig), for any kind of ad; the
 * splash provider uses it with its pre-request data. The answer is read into the AdResponse of the
 * slot and given to the listener on the main thread; no ad for the slot is error 2 (see
 * AdRequestListener). The answer's "config" object updates the tracking settings (TrackingConfig).
 *
 * Answer format ("config" may also carry "adnTypes", see AdTypeResolver): {"code":0, "requestId":"...", "config":{...}, "adSlots":[{"slotId":"...",
 * "orderInfo":{...}, "ads":[{order}, ...]}]}; a "code" other than 0 is a failed request.
 */
public class SplashAdRequest {
    private static final String TAG = "ssp_request";

    private final AdRequestListener listener;
    private final QyAdSlot adSlot;
    private final AdType adType;
    private final String extraParams;
    private final int adLink;
    /**
     * Joined by request() into the "act" parameter; null or empty adds nothing.
     */
    private final int[] adTypes;

    private SplashAdRequest(Builder b) {
        listener = b.listener;
        adSlot = b.adSlot;
        // A null type becomes AdType.UNKNOW, so adType.getValue() in request() never sees null.
        adType = b.adType == null ? AdType.UNKNOW : b.adType;
        extraParams = b.extraParams;
        adLink = b.adLink;
        adTypes = b.adTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The request url: the mixer url with the media, slot, device and request parameters; extra
     * (pre-formatted "k=v" pairs) is appended as given.
     */
    public static String buildUrl(AdType adType, QyAdSlot adSlot, String pingbackTv, String extra,
                                  boolean deeplink, int adLink) {
        StringBuilder sb = new StringBuilder(TrackingConfig.getMixerUrl());
        // If the mixer url already carries a query, the first parameter is joined with '&',
        // otherwise with '?'.
        sb.append(sb.indexOf("?") >= 0 ? '&' : '?');
        sb.append("app=").append(AdUtils.urlEncode(SdkConfig2.getInstance().getAppId()));
        // A null slot sends an empty slot id, count 1 and orientation 1.
        sb.append("&slot=").append(AdUtils.urlEncode(adSlot == null ? "" : adSlot.getCodeId()));
        sb.append("&adt=").append(adType == null ? 0 : adType.getValue());
        sb.append("&cnt=").append(adSlot == null ? 1 : adSlot.getAdCount());
        sb.append("&ori=").append(adSlot == null ? 1 : adSlot.getVideoAdOrientation());
        sb.append("&dl=").append(deeplink ? 1 : 0);
        sb.append("&al=").append(adLink);
        sb.append("&did=").append(AdUtils.urlEncode(DeviceInfo.getInstance().getQiyiId()));
        sb.append("&oaid=").append(AdUtils.urlEncode(DeviceInfo.getInstance().getOtp()));
        sb.append("&os=android&ov=").append(AdUtils.urlEncode(DeviceInfo.getInstance().getHmv()));
        sb.append("&model=").append(AdUtils.urlEncode(Build.MODEL));
        if (!TextUtils.isEmpty(pingbackTv)) {
            sb.append("&pbtv=").append(AdUtils.urlEncode(pingbackTv));
        }
        if (adSlot != null && !TextUtils.isEmpty(adSlot.getTvId())) {
            sb.append("&tvid=").append(AdUtils.urlEncode(adSlot.getTvId()));
        }
        if (SdkConfig2.getInstance().isDevMode()) {
            sb.append("&devm=1");
        }
        if (!TextUtils.isEmpty(extra)) {
            // extra is appended without encoding, so callers pass it already encoded.
            sb.append('&').append(extra);
        }
        // ts is always last and carries the current time in milliseconds.
        sb.append("&ts=").append(System.currentTimeMillis());
        return sb.toString();
    }

    /** Sends the request; the listener hears back on the main thread. */
    public void request() {
        // Computed once and used both as the url's pbtv parameter and on the HttpRequest.
        String pingbackTv = AdUtils.buildPingbackTv(adSlot == null ? "" : adSlot.getTvId());
        String extra = extraParams;
        if (adTypes != null && adTypes.length > 0) {
            StringBuilder types = new StringBuilder();
            for (int t : adTypes) {
                if (types.length() > 0) {
                    types.append(',');
                }
                types.append(t);
            }
            // Example: extraParams "a=1" and adTypes {2,6} give "a=1&act=2,6". With no extraParams
            // the result is "act=2,6".
            extra = (TextUtils.isEmpty(extra) ? "" : extra + "&") + "act=" + types;
        }
        String url = buildUrl(adType, adSlot, pingbackTv, extra,
                adSlot != null && adSlot.isSupportDeeplink(), adLink);
        HttpRequest request = new HttpRequest.Builder()
                .method("GET")
                .url(url)
                .timeouts(TrackingConfig.getTimeouts())
                .pingbackTv(pingbackTv)
                .retry(false)
                .adType(adType.getValue())
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String responseString, TransferData dataTransfer) {
                        // The count resets on any transport success, before the answer's own code
                        // is checked.
                        TrackingConfig.resetMixerErrorCount();
                        handleResponse(responseString, dataTransfer);
                    }

                    @Override
                    public void onFailure(int checkPolicy, TransferData dataTransfer) {
                        TrackingConfig.reportMixerError();
                        deliverError(AdRequestListener.ERROR_REQUEST, "request failed:" + checkPolicy);
                    }
                })
                .build();
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * Reads an answer (from the network or a stored one) and tells the listener: the slot's
     * AdResponse, error 2 when the slot has no ad, 3 when the text is no answer, 1 when the answer
     * reports a failure.
     */
    public void handleResponse(String responseString, RequestCallback.TransferData dataTransfer) {
        JSONObject root;
        try {
            root = new JSONObject(responseString);
        } catch (Exception e) {
            deliverError(AdRequestListener.ERROR_PARSE, "bad response");
            return;
        }
        // A missing "code" counts as 0, a success.
        int code = root.optInt("code", 0);
        if (code != 0) {
            deliverError(AdRequestListener.ERROR_REQUEST, root.optString("msg", "code " + code));
            return;
        }
        // The config is applied before the slot is checked, so answers without ads still update
        // the tracking settings.
        applyConfig(root.optJSONObject("config"));
        JSONObject slot = findSlot(root.optJSONArray("adSlots"));
        JSONArray ads = slot == null ? null : slot.optJSONArray("ads");
        if (ads == null || ads.length() == 0) {
            deliverError(AdRequestListener.ERROR_NO_AD, "no ad");
            return;
        }
        final AdResponse response;
        try {
            // Parse problems surface as RuntimeException and become ERROR_PARSE, not a crash on
            // the network thread.
            response = AdResponse.parse(slot, root.optString("requestId"), adType, TrackingConfig.getTimeouts());
        } catch (RuntimeException e) {
            Logger.d(TAG, "parse failed", e);
            deliverError(AdRequestListener.ERROR_PARSE, "bad ad: " + e.getMessage());
            return;
        }
        // The slot's "ads" array was not empty, but the parsed response holds no ad; this is
        // reported as no ad.
        if (response.getAdCount() == 0) {
            deliverError(AdRequestListener.ERROR_NO_AD, "no available ad");
            return;
        }
        if (listener != null) {
            MainExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdResponse(response);
                }
            });
        }
    }

    /** The slot answering this request's code id, else the first slot. */
    private JSONObject findSlot(JSONArray slots) {
        // A slot whose slotId equals this request's code id wins. With none, the first slot is
        // used even when its slotId differs. Example: slots [A, B] with code id B gives B, with
        // code id C gives A.
        if (slots == null || slots.length() == 0) {
            return null;
        }
        String codeId = adSlot == null ? null : adSlot.getCodeId();
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            if (slot != null && codeId != null && codeId.equals(slot.optString("slotId"))) {
                return slot;
            }
        }
        return slots.optJSONObject(0);
    }

    /** The server's tracking settings: urls, timeouts, cookie and dimensions. */
    private static void applyConfig(JSONObject config) {
        if (config == null) {
            return;
        }
        // optString returns "" for an absent key, so these four setters receive "". Cookie and
        // dimensions below are set only when present.
        TrackingConfig.setTrack2Url(config.optString("track2Url"));
        TrackingConfig.setEtxUrl(config.optString("etxUrl"));
        TrackingConfig.setDspTrackUrl(config.optString("dspTrackUrl"));
        TrackingConfig.setPixelUrl(config.optString("pixelUrl"));
        // optJSONArray returns null when "timeouts" is absent or not an array.
        TrackingConfig.setTimeouts(config.optJSONArray("timeouts"));
        if (config.has("cookie")) {
            TrackingConfig.setCookie(config.optString("cookie"));
        }
        if (config.has("dimensions")) {
            TrackingConfig.setDimensions(config.optString("dimensions"));
        }
        // How union orders of an ADN code id load: 6 template, 2 native.
        JSONObject adnTypes = config.optJSONObject("adnTypes");
        if (adnTypes != null) {
            java.util.Iterator<String> keys = adnTypes.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries are added under each code id and none are removed here. optInt gives 0
                // for a value that is not a number.
                AdTypeResolver.get().put(key, adnTypes.optInt(key));
            }
        }
    }

    private void deliverError(final int code, @NonNull final String msg) {
        // The error is logged before the listener check, so it is logged even with no listener.
        Logger.d(TAG, "slot " + (adSlot == null ? "" : adSlot.getCodeId()) + " error " + code + ": " + msg, null);
        if (listener != null) {
            MainExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, msg);
                }
            });
        }
    }

    /**
     * Unset fields stay null or 0. build() checks nothing, and a null adType becomes UNKNOW in the
     * constructor.
     */
    public static class Builder {
        private AdRequestListener listener;
        private QyAdSlot adSlot;
        private AdType adType;
        private String extraParams;
        private int adLink;
        private int[] adTypes;

        public Builder listener(AdRequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder adSlot(QyAdSlot adSlot) {
            this.adSlot = adSlot;
            return this;
        }

        public Builder adType(AdType adType) {
            this.adType = adType;
            return this;
        }

        public Builder extraParams(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder adLink(int adLink) {
            this.adLink = adLink;
            return this;
        }

        /** Creative type codes the slot accepts ("act" parameter). */
        public Builder adTypes(int[] adTypes) {
            this.adTypes = adTypes;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
