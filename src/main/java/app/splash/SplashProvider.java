/*
 * Keeps splash ad requests working when the network fails by storing the last preload response and
 * replaying it. preLoadSplash fetches creatives ahead of time, and parseCreatives turns the reply
 * into PreloadCreatives for PreloadManager while saving the raw text under "csar" and per-day
 * extra parameters under "csabr". requestAd reads today's "csabr" entry into the live request and,
 * on the pre-request path, registers this provider as the request's listener so it can forward
 * results to the caller's delegate. When that request fails with code 1, onError replays the
 * stored "csar" text through the same request task instead of reporting the error.
 */
package app.splash;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ad.order.AdResponse;
import com.norvabex.sspsdk.ad.order.CreativeItem;
import com.norvabex.sspsdk.cache.preload.PreloadCreatives;
import com.norvabex.sspsdk.cache.preload.PreloadManager;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.net.RequestCallback;
import com.norvabex.sspsdk.net.RequestDispatcher;
import com.norvabex.sspsdk.ssp.provider.AdRequestListener;

import java.util.HashMap;

import http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.AdUtils;
import app.common.AppContext;
import app.common.Logger;

import ad.prefs.SpCache;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SplashProvider implements AdRequestListener {
    /**
     * Ad type list given to every request built here; onError tags a replayed response with the
     * same 1380.
     */
    public static final int[] splashAdTypes = {1380};
    /**
     * Timeout pair used only by the preload request; TrackingConfig.getTimeouts falls back to the
     * same values.
     */
    public static final int[] defaultTimeouts = new int[]{5000, 10000};
    /**
     * Set only on the pre-request path of requestAd; on the other path the caller's listener goes
     * straight to the request, and this stays null.
     */
    public AdRequestListener delegate = null;
    public SplashAdRequest requestTask = null;
    /**
     * Set once a stored response has been replayed, so a later error with code 1 goes to the
     * delegate instead of replaying again.
     */
    public volatile boolean responded = false;
    /**
     * Set by requestAd; onError replays stored data only after a request has been made.
     */
    public boolean requested = false;

    /**
     * Returns null when there are no slots or parsing throws; otherwise returns every creative
     * found, even an empty list when no slot has ads. In both non-throwing cases it also stores
     * the raw text and the per-day parameter JSON.
     */
    public static PreloadCreatives parseCreatives(String text) {
        try {
            JSONObject jo = new JSONObject(text);
            PreloadCreatives creatives = new PreloadCreatives();
            JSONObject item = new JSONObject();
            JSONArray slots = jo.optJSONArray("adSlots");
            // Clearing "csabr" to an empty string means requestAd falls back to "rm=1" for every
            // day.
            if (slots == null || slots.length() <= 0) {
                saveLocalResponse(text, "");
                return null;
            }

            int slotCount = slots.length();
            for (int i = 0; i < slotCount; i++) {
                JSONObject slot = slots.optJSONObject(i);
                JSONArray adArray=null;
                if (slot != null) {
                    adArray = slot.optJSONArray("ads");
                }
                // A null slot leaves adArray null and is skipped here, so the optLong calls below
                // never run on a null slot.
                if (adArray == null || adArray.length() == 0) {
                    continue;
                }
                // Start and end times come from the slot and are shared by every creative in it.
                long startTime = slot.optLong("orderItemStartTime");
                long endTime = slot.optLong("orderItemEndTime");
                int adCount = adArray.length();
                StringBuilder orderItemInfo = new StringBuilder();
                for (int j = 0; j < adCount; j++) {
                    JSONObject ad = adArray.optJSONObject(j);
                    if (ad == null) {
                        continue;
                    }
                    JSONObject creativeObject = ad.optJSONObject("creativeObject");
                    if (creativeObject == null) {
                        continue;
                    }
                    CreativeItem creative = new CreativeItem();
                    creative.startTime = startTime;
                    creative.endTime = endTime;
                    String renderType = creativeObject.optString("renderType");
                    creative.renderType = renderType;
                    if ("image".equals(renderType)) {
                        creative.url = creativeObject.optString("portraitUrl");
                    } else {
                        String dynamicUrl = creativeObject.optString("dynamicUrl");
                        // A videoSource of 1 asks buildVideoUrl for silent playback; any other
                        // value, including a missing one, does not.
                        boolean playInSilence = creativeObject.optInt("videoSource") == 1;
                        creative.url = AdUtils.buildVideoUrl(dynamicUrl, playInSilence);
                    }
                    String creativeUrl = creative.url;
                    String shortName = "";
                    if (!StringUtils.isEmpty(creativeUrl)) {
                        int index = creativeUrl.indexOf('?');
                        if (index > 0) {
                            creativeUrl = creativeUrl.substring(0, index);
                        }

                        int lastSlashIndex = creativeUrl.lastIndexOf('/');
                        if (lastSlashIndex > 0) {
                            shortName = creativeUrl.substring(lastSlashIndex + 1);
                        }
                    }
                    if (shortName.length() > 4) {
                        shortName = shortName.substring(0, 4);
                    }

                    // Each kept creative adds one "ori:…,cra:…,crn:…;" record to this slot's info
                    // string.
                    creatives.items.add(creative);
                    orderItemInfo.append("ori:")
                            .append(ad.optString("orderItemId"))
                            .append(",cra:")
                            .append(ad.optString("creativeId"))
                            .append(",crn:")
                            .append(shortName).append(";");
                }
                // The start time is multiplied by 1000 to get milliseconds, so the key is the
                // slot's start day. A second slot starting on the same day replaces the first
                // slot's entry. A slot whose ads all lack a creativeObject still writes
                // "rm=1&boi=" with an encoded empty string.
                item.put(AdUtils.formatTime(startTime * 1000, "yyyy-MM-dd"), "rm=1&boi=" + AdUtils.encode(orderItemInfo.toString()));
            }
            // Stored only after every slot is read; if anything above throws, the previously
            // stored values stay as they were.
            saveLocalResponse(text, item.toString());
            return creatives;
        } catch (Exception e) {
            Logger.d("ssp_splash_provider", "getPreLoadCreative: ", e);
        }
        return null;
    }

    /**
     * Fires the preload asynchronously with "rm=0" and no retry. Success refreshes PreloadManager.
     * Failure may drop today's stored parameters.
     */
    public static void preLoadSplash(QyAdSlot adSlot, int adLink) {
        String pingbackTv = AdUtils.buildPingbackTv(adSlot.getTvId());
        String url = SplashAdRequest.buildUrl(AdType.SPLASH, adSlot, pingbackTv, "rm=0", false, adLink);

        HttpRequest request = new HttpRequest.Builder()
                .method("GET").timeouts(defaultTimeouts).url(url).pingbackTv(pingbackTv).retry(false)
                .callback(new RequestCallback() {
                    @Override
                    public void onSuccess(String responseString, RequestCallback.TransferData dataTransfer) {
                        // A null parse result is passed to update unchanged.
                        PreloadManager.getInstance().update(parseCreatives(responseString));
                    }

                    @Override
                    public void onFailure(int checkPolicy, RequestCallback.TransferData dataTransfer) {
                        try {
                            // Any failure code except -4 removes today's key from "csabr", but
                            // only while "csalio" holds a value, so a later requestAd uses "rm=1"
                            // for today.
                            if (-4 != checkPolicy) {
                                if (!StringUtils.isEmpty(SpCache.getInstance(AppContext.getAppContext()).getString("csalio"))) {
                                    String localTotalCs = SpCache.getInstance(AppContext.getAppContext()).getString("csabr");
                                    // A missing or non-JSON "csabr" throws here, and the catch
                                    // below only logs it.
                                    JSONObject localJO = new JSONObject(localTotalCs);
                                    String key = AdUtils.formatNow("yyyy-MM-dd");
                                    if(localJO.has(key)){
                                        localJO.remove(key);
                                        localJO.toString();
                                        SpCache.getInstance(AppContext.getAppContext()).putString("csabr", localJO.toString());
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            Logger.d("ssp_sdk","updateLocalResponse(): ",throwable);
                        }
                    }
                }
                ).build();
        RequestDispatcher.getInstance().enqueue(request);
    }

    /**
     * Writes both keys in one putMap call, so the raw response and the parameters derived from it
     * are stored together.
     */
    public static void saveLocalResponse(String responseString, String localTotalCs) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("csar", responseString);
        map.put("csabr", localTotalCs);
        SpCache.getInstance(AppContext.getAppContext()).putMap(map);
    }

    /**
     * On the pre-request path the request's extra parameters come from today's stored entry, and
     * this provider sits between the request and the listener so onError can replay cached data.
     */
    public void requestAd(@NonNull QyAdSlot adSlot, int adLink, @NonNull AdRequestListener listener) {
        requested = true;
        if (adSlot.isSupportPreRequest()) {
            String extraParams = SpCache.getInstance(AppContext.getAppContext()).getString("csabr");
            if (!StringUtils.isEmpty(extraParams)) {
                try {
                    JSONObject jo = new JSONObject(extraParams);
                    // Looks up today's date key in the form written by parseCreatives; a missing
                    // key yields an empty string.
                    extraParams = jo.optString(AdUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd"));
                } catch (JSONException e) {
                    Logger.d("ssp_splash_provider","requestAd: ",e);
                }
            }

            if (StringUtils.isEmpty(extraParams)) { // no local data
                extraParams = "rm=1";
            }

            // The delegate must be set before request() starts, because onAdResponse and onError
            // forward to it.
            delegate = listener;
            requestTask = SplashAdRequest.builder().listener(this).adSlot(adSlot).adType(AdType.SPLASH).extraParams(extraParams).adLink(adLink).adTypes(splashAdTypes).build();
            requestTask.request();
        } else {
            // Without pre-request support, no extra parameters are sent and there is no cached
            // fallback; errors reach the caller directly.
            SplashAdRequest.builder().listener(listener).adSlot(adSlot).adType(AdType.SPLASH).adLink(adLink).adTypes(splashAdTypes).build().request();
        }
    }

    @Override
    public void onAdResponse(@NonNull AdResponse adResponse) {
        if (delegate != null) {
            delegate.onAdResponse(adResponse);
        }
    }

    @Override
    public void onError(int errCode, @NonNull String response) {
        // Replays stored data only on the first code-1 error after a request; every other error is
        // passed through unchanged.
        if (requested && !responded && 1 == errCode) {
            String storedResponse = SpCache.getInstance(AppContext.getAppContext()).getString("csar");
            if (StringUtils.isEmpty(storedResponse)) {
                if (delegate != null) {
                    delegate.onError(errCode, "local data is empty");
                }
            } else {
                // Set before the replay, so an error raised during handleResponse goes to the
                // delegate rather than replaying a second time.
                responded = true;
                RequestCallback.TransferData transferData = new RequestCallback.TransferData();
                // The stored text is tagged with source 3 and type 1380, then fed back through the
                // same request task's handleResponse.
                transferData.source = 3;
                transferData.adType = 1380;
                requestTask.handleResponse(storedResponse, transferData);
            }
        } else {
            // The delegate is set in requestAd before this provider is registered as the request's
            // listener.
            delegate.onError(errCode, response);
        }
    }
}
