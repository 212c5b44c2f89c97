/*
 * Holds one ad entry from an ad response and turns its JSON into typed fields that the rest of the
 * SDK reads. The constructor takes adType from the group's OrderInfo, and parseFromJson uses it to
 * pick the media URL from the creative data by ad type, template type and render type. Only when a
 * URL was found, or orderItemType is special, does parsing go on to click, duration, skip,
 * impression timing, tracking sources and reward settings; otherwise unavailableReason becomes
 * "no_url". Tracking URLs live per source name in trackingSources and are assembled by
 * buildTrackingJson, whose output getTunnelData caches in tunnelData. Two bit sets, guarded by the
 * object's monitor, let each stat or tracking event be marked only once.
 */
package com.norvabex.sspsdk.ad.order;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import com.norvabex.sspsdk.ad.tracking.StatType;
import com.norvabex.sspsdk.ad.tracking.TrackingEvent;
import com.norvabex.sspsdk.component.webview.StringUtils;
import com.norvabex.sspsdk.constant.AdType;
import com.norvabex.sspsdk.constant.ClickArea;
import com.norvabex.sspsdk.constant.ClickType;
import com.norvabex.sspsdk.constant.DeliverType;
import com.norvabex.sspsdk.constant.ExtraKey;

import config.SdkConfig2;
import device.DeviceUtils;
import tracker.Tracker;
import utils.AdUtils;
import app.common.Logger;

/**
 * 广告的实体类：为相应 {@link AdResponse} 中的广告列表的单个实体。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdOrder {

    /**
     * deliverType 的默认值
     */
    private static final int ZERODELIVER = 0;

    /**
     * skipTime 的默认值，广告请求不下发 skipTime 时则使用 5 作为默认值
     */
    private static final int DEFAULT_SKIP_TIME_SECS = 5;
    /**
     * billingPoint 中 ap 的默认值（秒）
     */
    private static final int DEFAULT_BILLING_AP_TIME = 5;

    /**
     * Log tag used when building tunnel data fails.
     */
    private static final String TAG = "iad_ad";

    /**
     * Key passed to OrderInfo.getAdmByToken by getAdm when orderItemType is 7.
     */
    public String adnTokenKey;
    /** 根据模板和创意类型得到 */
    public String h265Url;
    /**
     * Fallback for the last segment of getTrackingSummary when templateType is empty.
     */
    public String creativeType;
    /**
     * Cache for getTunnelData; once non-empty it is returned as is, so later changes to download
     * fields or tracking sources are not reflected.
     */
    public String tunnelData;
    /** 广告点击跳转到落地页的链接。 */
    public String clickThroughUrl;
    public String downloadPackageName;
    public String downloadDeepLink;
    /**
     * Parsed with default 1; a value of 2 makes parseFromJson pick mediaType 3 instead of 1 for
     * video and 2 instead of 0 for images.
     */
    public int creativeOrientation;
    /** 激励视频参数。 */
    public int rewardTiming;
    public int rewardCount;
    /**
     * Built from the adJson array at key videoPlayerTimeOutConfig during parsing.
     */
    public int[] playerTimeoutConfig;
    public int trueViewAbTestStyle;
    /**
     * Set to -1 when the server omits the value; stays 0 if parsing stopped at the no_url branch.
     */
    public int lastClickPoint;
    /**
     * Read from the adConfigInfo object with default 60; stays 0 when that object is absent or
     * does not parse.
     */
    public int loadAgainClickableGap;
    public String autoOpenUrl;
    public String dspName;
    /**
     * Keyed by TrackingEvent.getKey(); null until parseFromJson reaches the tracking section.
     */
    public Map<String, Object> transparentEventUrls;
    public int priIndustryId;
    public String albumId;
    public String tvId;
    public String playerLink;
    public String impressionId;
    /**
     * Written as the string field fe_inrc inside extraJson of the tunnel data.
     */
    public int feInrc;
    public int verifyByServer;
    public int verifyAdvanceTime;
    public int interactStyle;
    public String creativeId;
    public String orderItemId;
    public String timePosition;
    public String adnCodeId;
    public String adm;

    /** 属于的广告组。 */
    public AdResponse adGroup = null;
    /**
     * Server code 2 maps to TrueView and 6 to skippable pre-roll; every other code, including a
     * missing one, maps to unsupported.
     */
    public DeliverType deliverType = DeliverType.DELIVER_UNSUPPORTED;
    public ClickType clickType = ClickType.UNKNOWN;
    public AdType adType = AdType.UNKNOW;
    /** 表示广告是否可用。 */
    public boolean available = true;
    public boolean hasVideo = false;

    /**
     * Index of this order in its group, given by the constructor and used as the first value
     * logged for reward ads.
     */
    public int position = 0;
    /** 广告在所属广告组内的顺序。 */
    public int order = 0;
    /**
     * Values 4, 5, 7 and 8 count as special in isSpecialOrderType, and 7 also changes how getAdm
     * resolves adm.
     */
    public int orderItemType = 0;
    /** 广告元素播放时长属性，单位为毫秒。 */
    public int duration = 0;
    /** 服务端下发的显示统计（impression）时长信息（毫秒）。 */
    public int impressionTime = -1;
    /**
     * Milliseconds; for reward ads it is -1000 when the server omits skipTime.
     */
    public int skipTime = 0;
    /** 根据下发广告数据中的 billingPoint 字段得到（毫秒）。 */
    public int billingApTime = 5000;
    /**
     * Milliseconds used as the impression delay once triggerCount is above zero.
     */
    public int billingCpTime = 0;
    /**
     * Milliseconds; added to duration by getDuration only for skippable pre-roll.
     */
    public int guideShowDuration = 0;
    public long dspId = 0L;
    public int billingClickTimes = 0;
    /**
     * Atomic so player callbacks and stat building can read and write the progress from different
     * threads.
     */
    public AtomicInteger playProgress = new AtomicInteger(0);
    /**
     * Raised by incrementTriggerCount; any value above zero makes getImpressionDelay use
     * billingCpTime.
     */
    public int triggerCount = 0;
    /** 已标记的 {@link StatType} 位集合。 */
    public long trackedEvents = 0L;
    /** 已标记的 {@link TrackingEvent} 位集合。 */
    public long trackedImpressions = 0L;
    public long playStartTime = 0L;
    public String templateType = "";
    public String lpSdkUrl = "";
    public String adPbCustomInfo = "";
    public String adExtras = "";
    /**
     * Plain HashMap keyed by source name; parseFromJson and addCupidTracking replace entries with
     * the same name.
     */
    public final Map<String, TrackingSource> trackingSources = new HashMap<>();
    /**
     * Stays empty unless a non-empty media URL was found in the creative data.
     */
    public String mediaUrlValue = "";
    /**
     * 广告的创意数据，
     * 包含：按钮标题、图片 url、视频 url等。
     */
    public JSONObject creativeObject = null;
    public int[] trackingTimeouts = null;
    /**
     * A ConcurrentHashMap rejects null values, so putExtra and putAllExtras remove the key instead
     * of storing null.
     */
    public final Map<ExtraKey, Object> extras = new ConcurrentHashMap<>();
    public int downloadToolType = 0;
    public int firstDownloadType = 0;
    public String appName = "";
    public String appIcon = "";
    public String unavailableReason = "";
    public String exitDialogTitle = "";
    public String countDownTitle = "";
    public String rewardedCountDownTitle = "";
    /**
     * Taken from the device mute state once, when the object is created.
     */
    public boolean audioEnabled = !DeviceUtils.isMuted();
    public int autoOpenType = 0;
    public int rewardPopStyle = 0;
    public int rewardLoadTimes = 0;
    public int rewardTimes = 1;
    public int webViewDownloadInterceptor = 0;
    public int mediaType = 0;
    public int interactType = 0;
    public int rewardPlayingStyle = 0;
    public int rewardCompleteStyle = 0;
    public String trackingExtInfo = "";
    /**
     * Filled near the end of parseFromJson with orderItemType, impressionId, price and, when
     * present, coverUrl and startUrl.
     */
    public final Map<String, String> trackingParams = new HashMap<>();
    public String price = "";
    /**
     * Long.MAX_VALUE keeps isValid true until parsing sets a real deadline.
     */
    public long validUntil = Long.MAX_VALUE;
    public int miniDramaFlag = 0;

    /**
     * 构建 {@link AdOrder} 对象
     *
     * @param position 对应广告组的下标。
     * @param ad 对应广告组对象。
     * @param available 广告是否可用。
     * @param trackingTimeouts 跟踪超时配置。
     */
    public AdOrder(int position, @NonNull AdResponse ad, boolean available, int[] trackingTimeouts) {
        // The group index, group, availability flag and default tracking timeouts come from the
        // caller; parsing may later replace the timeouts.
        this.position = position;
        this.adGroup = ad;
        this.available = available;
        this.trackingTimeouts = trackingTimeouts;

        // When the group has no OrderInfo, adType stays UNKNOW, so parseFromJson skips the roll,
        // reward and splash branches.
        OrderInfo orderInfo = ad.getOrderInfo();
        if (null != orderInfo) {
            adType = orderInfo.getAdType();
        }
    }

    /**
     * 获取当前广告的处理结果。
     *
     * @return 返回错误提示信息。
     */
    @NonNull
    public String getUnavailableReason() {
        return unavailableReason;
    }

    /**
     * 获取当前广告的应用图标链接地址。
     */
    @NonNull
    public String getAppIcon() {
        return appIcon;
    }

    public int getLastClickPoint() {
        return lastClickPoint;
    }

    public String getTemplateType() {
        return templateType;
    }

    public synchronized long getPlayStartTime() {
        return playStartTime;
    }

    /**
     * 获取广告对应的应用名称。
     *
     * @return 对应的应用名称。
     */
    @NonNull
    public String getAppName() {
        return appName;
    }

    public int getLoadAgainClickableGap() {
        return loadAgainClickableGap;
    }

    public String getTimePosition() {
        return timePosition;
    }

    @NonNull
    public String getLpSdkUrl() {
        return lpSdkUrl;
    }

    public int getAutoOpenType() {
        return autoOpenType;
    }

    public int getOrder() {
        return order;
    }

    /** 广告时长，可跳过前贴片包含引导层时长。 */
    public int getDuration() {
        // For example, a 15000 ms skippable pre-roll with a 3000 ms guide layer reports 18000 ms;
        // other deliver types report duration alone.
        if (deliverType == DeliverType.DELIVER_SKIPPABLE_PRE_ROLL) {
            return duration + guideShowDuration;
        }
        return duration;
    }

    public String getOrderItemId() {
        return orderItemId;
    }

    public String getAutoOpenUrl() {
        return autoOpenUrl;
    }

    public int getOrderItemType() {
        return orderItemType;
    }

    public String getTrackingExtInfo() {
        return trackingExtInfo;
    }

    /**
     * Not synchronized; the first call moves getImpressionDelay from billingApTime to
     * billingCpTime.
     */
    public int incrementTriggerCount() {
        ++this.triggerCount;
        return this.triggerCount;
    }

    public int getRewardLoadTimes() {
        return rewardLoadTimes;
    }

    @NonNull
    public String getExtraString(ExtraKey extraKey) {
        // Any stored object is turned into text with String.valueOf; a missing key yields an empty
        // string.
        final Object value = extras.get(extraKey);
        return value != null ? String.valueOf(value) : "";
    }

    public int getInteractStyle() {
        return interactStyle;
    }

    @NonNull
    public String buildStatParams(StatType type) {
        // A click with a stored ClickArea yields "cla:<value>;", a play-duration stat yields
        // "pg:<current progress>;", and dev mode appends "devm:1;"; any other case gives an empty
        // string.
        StringBuilder sb = new StringBuilder();
        if (StatType.ST_CLICK.equals(type)) {
            ClickArea clickArea = getClickArea();
            if (null != clickArea) {
                sb.append("cla:").append(clickArea.getValue()).append(";");
            }
        } else if (StatType.ST_VIDEO_PLAY_DURATION.equals(type)) {
            sb.append("pg:").append(playProgress).append(";");
        }
        if (SdkConfig2.getInstance().isDevMode()) {
            sb.append("devm:1;");
        }
        return sb.toString();
    }

    public int getRewardTimes() {
        return rewardTimes;
    }

    /**
     * Returns null, not an empty list, when no source is registered under that name.
     */
    public List<String> getTrackingList(String sourceName, TrackingEvent event) {
        final TrackingSource source = trackingSources.get(sourceName);
        return source != null ? source.getUrls(event, this) : null;
    }

    public int[] getTrackingTimeouts() {
        return trackingTimeouts;
    }

    @NonNull
    public final JSONObject buildTrackingJson(TrackingEvent event) throws Exception {
        // Each source contributes its tunnel URLs for the event under its own name; sources with
        // no URLs are left out, so the result can be an empty object, and key order follows
        // HashMap iteration.
        final JSONObject output = new JSONObject();

        for (Map.Entry<String, TrackingSource> e : trackingSources.entrySet()) {
            final TrackingSource source = e.getValue();
            if (source == null) {
                continue;
            }
            List<String> list = source.getTunnelUrls(event, this);
            if (list != null && !list.isEmpty()) {
                output.putOpt(e.getKey(), AdUtils.toJsonArray(list));
            }
        }
        return output;
    }

    @NonNull
    public String getPlayUrl() {
        // The H.265 URL takes priority whenever it is non-empty; otherwise the main media URL is
        // used.
        if (!android.text.TextUtils.isEmpty(h265Url)) {
            return h265Url;
        }
        return mediaUrlValue;
    }

    public void setDefaultDuration(int defaultDuration) {
        // Fills in only a zero or negative duration; for example, duration 0 and default 15000
        // give 15000, while a parsed 30000 is kept.
        if (duration <= 0) {
            duration = defaultDuration;
        }
    }

    public int getTrueViewAbTestStyle() {
        return trueViewAbTestStyle;
    }

    public synchronized void setPlayStartTime(long startTime) {
        playStartTime = startTime;
    }

    /**
     * 获取广告点击计费次数。
     */
    public int getBillingClickTimes() {
        return billingClickTimes;
    }

    /**
     * Passing null clears the key, since the backing map cannot hold null values.
     */
    public void putExtra(ExtraKey extraKey, Object ext) {
        if (ext == null) {
            extras.remove(extraKey);
        } else {
            extras.put(extraKey, ext);
        }
    }

    /** Returns the time for displaying impression (milliseconds). */
    public int getImpressionDelay() {
        // Roll ads and orders with a parsed impression time return impressionTime as is, even when
        // it is -1. Otherwise, with no trigger yet the default billingApTime of 5000 ms is used,
        // and after incrementTriggerCount it is billingCpTime.
        if (!AdType.ROLL.equals(adType) && impressionTime < 0) {
            return triggerCount > 0 ? billingCpTime : billingApTime;
        }
        return impressionTime;
    }

    /**
     * Entries with a null key are skipped and null values remove the key, matching putExtra.
     */
    public void putAllExtras(@NonNull Map<ExtraKey, Object> extraMap) {
        for (Map.Entry<ExtraKey, Object> entry : extraMap.entrySet()) {
            ExtraKey extraKey = entry.getKey();
            Object ext = entry.getValue();
            if (extraKey == null) {
                continue;
            }
            if (ext != null) {
                extras.put(extraKey, ext);
            } else {
                extras.remove(extraKey);
            }
        }
    }

    /**
     * 获取广告的按钮标题。
     */
    @NonNull
    public String getButtonTitle() {
        // Starts from the creative's buttonTitle; a deep-link ad whose app is installed switches
        // to dlButtonTitle, then to "去" plus appName, then back to buttonTitle.
        String title = null;
        if (null != creativeObject) {
            String buttonTitle = creativeObject.optString("buttonTitle");
            title = buttonTitle;
            if (ClickType.DEEPLINK.equals(clickType) && StringUtils.isAppInstalled(
                    creativeObject.optString("apkName"))) {
                title = creativeObject.optString("dlButtonTitle");
                if (TextUtils.isEmpty(title)) {
                    // For example, appName "X" gives the title "去X".
                    title = !TextUtils.isEmpty(appName) ? "去" + appName : buttonTitle;
                }
            }
        }

        if (StringUtils.isEmpty(title)) {
            // When every source is empty, direct-download ads show "立即下载" and all others "了解详情".
            title = ClickType.DIRECT_DOWNLOAD.equals(clickType) ? "立即下载" : "了解详情";
        }
        return title;
    }

    /**
     * Parse AdOrder from JSON.
     */
    public void parseFromJson(@NonNull JSONObject adJson) {
        // Fields before the URL check are read for every order, so an order rejected with no_url
        // still carries its order, timePosition, deliver type, creative ids and price.
        order = adJson.optInt("order");
        timePosition = adJson.optString("timePosition");
        orderItemType = adJson.optInt("orderItemType");
        switch (adJson.optInt("deliverType", ZERODELIVER)) {
            case 2:
                deliverType = DeliverType.DELIVER_TRUEVIEW;
                break;
            case 6:
                deliverType = DeliverType.DELIVER_SKIPPABLE_PRE_ROLL;
                break;
            default:
                deliverType = DeliverType.DELIVER_UNSUPPORTED;
                break;
        }
        creativeId = adJson.optString("creativeId", "");
        templateType = adJson.optString("templateType");
        creativeType = adJson.optString("creativeType");
        orderItemId = adJson.optString("orderItemId", "");
        creativeObject = adJson.optJSONObject("creativeObject");
        // Seconds on the wire, milliseconds in the field: 3 becomes 3000.
        guideShowDuration = adJson.optInt("guideShowDuration", 0) * 1000;
        creativeOrientation = adJson.optInt("creativeOrientation", 1);
        adnTokenKey = adJson.optString("adnTokenKey");

        price = adJson.optString("price", "");
        boolean hasUrl = false;
        // The media URL is chosen by ad type first, then by templateType, and for some templates
        // by the creative's renderType; a combination that matches no branch leaves url empty.
        if (null != creativeObject) {
            boolean videoSource = (creativeObject.optInt("videoSource") == 1);
            String url = "";
            // Roll and reward ads get a video only for the roll template, with an H.265 variant
            // alongside the main URL.
            if (AdType.ROLL.equals(adType) || AdType.REWARD.equals(adType)) {
                if ("roll".equals(templateType)) {
                    url = AdUtils.buildVideoUrl(
                            creativeObject.optString("m400Url"), videoSource);
                    h265Url = AdUtils.buildVideoUrl(
                            creativeObject.optString("gH265"), videoSource);
                    hasVideo = true;
                    mediaType = (creativeOrientation == 2) ? 3 : 1;
                }
            } else if (AdType.SPLASH.equals(adType)) {
                if (TextUtils.equals("video", getRenderType())) {
                    url = AdUtils.buildVideoUrl(creativeObject.optString("dynamicUrl"), videoSource);
                    hasVideo = true;
                    mediaType = 3;
                } else if (TextUtils.equals("image", getRenderType())) {
                    url = creativeObject.optString("portraitUrl");
                    mediaType = 2;
                }
            } else if ("mobile_flow_new".equals(templateType)) {
                url = creativeObject.optString("url");
                mediaType = (creativeOrientation == 2) ? 2 : 0;
            } else if ("roll".equals(templateType)) {
                url = AdUtils.buildVideoUrl(creativeObject.optString("m400Url"), videoSource);
                h265Url = AdUtils.buildVideoUrl(creativeObject.optString("gH265"), videoSource);
                hasVideo = true;
                mediaType = (creativeOrientation == 2) ? 3 : 1;
            } else if ("common_pause".equals(templateType)) {
                if (TextUtils.equals("image", getRenderType())) {
                    url = creativeObject.optString("url");
                    mediaType = (creativeOrientation == 2) ? 2 : 0;
                } else if (TextUtils.equals("video", getRenderType())) {
                    url = AdUtils.buildVideoUrl(creativeObject.optString("url"), videoSource);
                    hasVideo = true;
                    mediaType = (creativeOrientation == 2) ? 3 : 1;
                } else if (TextUtils.equals("html", getRenderType())) {
                    url = creativeObject.optString("url");
                }
            } else if ("banner_pic".equals(templateType)) {
                url = creativeObject.optString("url");
                mediaType = 5;
            } else if ("mobile_focus".equals(templateType)) {
                url = creativeObject.optString("gPhoneUrl");
            }

            creativeObject.toString();

            // An empty URL leaves mediaUrlValue untouched and hasUrl false, which sends a
            // non-special order to the no_url branch.
            if (!android.text.TextUtils.isEmpty(url)) {
                mediaUrlValue = url;
                hasUrl = true;
            }
        }

        // Special order types are parsed in full even without a media URL.
        if (hasUrl || isSpecialOrderType()) {
            // extract other infomation
            adJson.optJSONObject("adConfigInfo");
            adPbCustomInfo = adJson.optString("adPbCustomInfo");

            lpSdkUrl = adJson.optString("lpSdkUrl", "");

            downloadToolType = adJson.optInt("downloadToolType", 0);
            firstDownloadType = adJson.optInt("firstDownloadType", 0);
            downloadPackageName = adJson.optString("downloadPackageName");
            downloadDeepLink = adJson.optString("downloadDeepLink");

            billingClickTimes = adJson.optInt("billingClickTimes");

            autoOpenType = adJson.optInt("autoOpenType", 0);
            autoOpenUrl = adJson.optString("autoOpenUrl");

            dspName = adJson.optString("dspName");
            dspId = adJson.optLong("dspId");
            adm = adJson.optString("adm");
            adnCodeId = adJson.optString("adnCodeId");
            adJson.optInt("isClickToDetail");
            adJson.optInt("actionType");
            miniDramaFlag = adJson.optInt("isMiniDrama", 0);

            // update ad validation time.
            validUntil = System.currentTimeMillis() + adJson.optLong("validTime", 600L) * 1000L;

            transparentEventUrls = AdUtils.jsonToMap(adJson.optJSONObject("transparentEventUrls"));

            // extract creative informations.
            appName = getCreativeObject().optString("appName");
            if (StringUtils.isEmpty(appName)) {
                appName = getCreativeObject().optString("account");
            }
            appIcon = getCreativeObject().optString("appIcon");
            if (StringUtils.isEmpty(appIcon)) {
                appIcon = getCreativeObject().optString("portrait");
            }
            JSONObject adExtrasJson = adJson.optJSONObject("adExtras");
            adExtras = (adExtrasJson != null) ? adExtrasJson.toString() : "";
            clickThroughUrl = adJson.optString("clickThroughUrl");
            // clickThroughType arrives as text: "0" and "1" mean landing page, "11" direct
            // download, "14" deep link, "67" registration, anything else unknown.
            final String thru = adJson.optString("clickThroughType", "0");
            if ("0".equals(thru) || "1".equals(thru)) {
                clickType = ClickType.DEFAULT;
            } else if ("11".equals(thru)) {
                clickType = ClickType.DIRECT_DOWNLOAD;
            } else if ("14".equals(thru)) {
                clickType = ClickType.DEEPLINK;
            } else if ("67".equals(thru)) {
                clickType = ClickType.REGISTRATION;
            } else {
                clickType = ClickType.UNKNOWN;
            }

            // 点击方式为转落地页、非特殊类型、落地页链接为空且非 html 渲染时，
            // 点击方式被更新为未知。
            if (ClickType.DEFAULT == clickType && !isSpecialOrderType() && clickThroughUrl.isEmpty() &&
                    !TextUtils.equals("html", getRenderType())) {
                clickType = ClickType.UNKNOWN;
            }

            // The order's duration is the fallback; a positive creative duration replaces it, so
            // 15 and 30 seconds give 30000 ms.
            duration = adJson.optInt("duration", 0) * 1000;
            if (null != creativeObject) {
                int videoDuration = creativeObject.optInt("duration", -1);
                if (videoDuration > 0) {
                    duration = videoDuration * 1000;
                }
            }

            // Reward ads keep a missing value as -1000 ms, while other ads default to 5 s and
            // replace any negative value with 5 s, giving 5000 ms.
            if (AdType.REWARD.equals(adType)) {
                skipTime = adJson.optInt("skipTime", -1) * 1000;
            } else {
                int skipTimeSecs = adJson.optInt("skipTime", DEFAULT_SKIP_TIME_SECS);
                if (skipTimeSecs < 0) {
                    skipTimeSecs = DEFAULT_SKIP_TIME_SECS;
                }
                skipTime = skipTimeSecs * 1000;
            }

            // parse impression time
            String impressionTimeValue = adJson.optString("impressionTime");
            if (!StringUtils.isEmpty(impressionTimeValue)) {
                try {
                    int timeValue = 0;
                    if (!impressionTimeValue.contains("%")) {
                        timeValue = Integer.parseInt(impressionTimeValue);
                        if (timeValue >= 0) {
                            impressionTime = timeValue * 1000;
                        }
                    } else {
                        timeValue =
                                Integer.parseInt(impressionTimeValue.replace("%", ""));
                        if (timeValue >= 0) {
                            impressionTime = duration * timeValue / 100;
                        }
                    }
                } catch (Exception ignore) {
                    // no-op
                }
            } else {
                // billingPoint is consulted only when impressionTime is absent; ap defaults to 5 s
                // and cp to 0, both turned into milliseconds.
                JSONObject billingPoint = adJson.optJSONObject("billingPoint");
                if (null != billingPoint) {
                    billingApTime = billingPoint.optInt("ap", DEFAULT_BILLING_AP_TIME) * 1000;
                    billingCpTime = billingPoint.optInt("cp", 0) * 1000;
                }
            }

            // The third-party source is created for every fully parsed order, replacing any
            // earlier one with the same name.
            final TrackingSource thirdPartyConfig = new ThirdPartyTracking(adJson);
            trackingSources.put("thirdParty", thirdPartyConfig);

            // cupid tracking urls
            JSONObject iqiyiTracking = adJson.optJSONObject("iqiyiTracking");
            if (iqiyiTracking != null) {
                TrackingConfig cupidTracking = TrackingUrls.parseTrackingEvent("cupidTracking", iqiyiTracking);
                if (cupidTracking != null) {
                    trackingSources.put("cupidTracking", cupidTracking);
                }
                // adx tracking urls
                TrackingConfig adxTracking = TrackingUrls.parseTrackingEvent("adxTracking", iqiyiTracking);
                if (adxTracking != null) {
                    trackingSources.put("adxTracking", adxTracking);
                }
                // qilin tracking urls
                TrackingConfig qilinTracking = TrackingUrls.parseTrackingEvent("qilinTracking", iqiyiTracking);
                if (qilinTracking != null) {
                    trackingSources.put("qilinTracking", qilinTracking);
                }
            }

            // tracking timeouts
            JSONArray trackingTimeout = adJson.optJSONArray("trackingTimeouts");
            if (trackingTimeout != null && trackingTimeout.length() > 0) {
                trackingTimeouts = AdUtils.toIntArray(trackingTimeout);
            }

            // reward parameters
            if (adType == AdType.INNERNATIVEREWARD) {
                rewardTiming = adJson.optInt("rewardTiming", 3);
            } else {
                rewardTiming = adJson.optInt("rewardTiming", 30);
            }
            // Missing or negative counts fall back to 10.
            rewardCount = adJson.optInt("rewardCount", 10);
            if (rewardCount < 0) {
                rewardCount = 10;
            }

            exitDialogTitle = getCreativeObject().optString("exitDialogTitle", "");
            countDownTitle = getCreativeObject().optString("countDownTitle", "");
            rewardedCountDownTitle = getCreativeObject().optString("rewardedCountDownTitle", "");

            trueViewAbTestStyle = adJson.optInt("trueViewABTestStyle", 0);
            lastClickPoint = adJson.optInt("lastClickPoint", -1);

            priIndustryId = adJson.optInt("priIndustryId");
            albumId = adJson.optString("albumId");
            tvId = adJson.optString("tvId");
            playerLink = adJson.optString("playerLink");
            playerTimeoutConfig = AdUtils.toIntArray(adJson.optJSONArray("videoPlayerTimeOutConfig"));
            // adConfigInfo is read as text and parsed again; if it fails to parse, the reward and
            // gap fields keep their defaults.
            String adConfig = adJson.optString("adConfigInfo", "");
            if (!TextUtils.isEmpty(adConfig)) {
                try {
                    JSONObject obj = new JSONObject(adConfig);
                    rewardPopStyle = obj.optInt("rewardPopStyle", 0);
                    rewardLoadTimes = obj.optInt("rewardLoadTimes", 0);
                    rewardTimes = obj.optInt("rewardTimes", 1);
                    loadAgainClickableGap = obj.optInt("loadAgainClickableGap", 60);

                } catch (JSONException e) {
                    e.toString();
                }
            }

            webViewDownloadInterceptor = adJson.optInt("mWebViewDownloadInterceptor", 0);
            impressionId = adJson.optString("impressionId", "");

            verifyByServer = adJson.optInt("verifyByServer", 0);
            verifyAdvanceTime = adJson.optInt("verifyAdvanceTime", 2000);

            rewardPlayingStyle = adJson.optInt("rewardPlayingStyle", 0);
            rewardCompleteStyle = adJson.optInt("rewardCompleteStyle", 0);
            trackingExtInfo = adJson.optString("trackingExtInfo", "");
            // trackingExtInfo 末尾补分号
            if (!TextUtils.isEmpty(trackingExtInfo) && !trackingExtInfo.endsWith(";")) {
                trackingExtInfo = trackingExtInfo + ";";
            }

            trackingParams.put("orderItemType", orderItemType + "");
            trackingParams.put("impressionId", impressionId);

            // Video ads use the creative's background image as cover and other ads use the media
            // URL itself, the same rule as getCoverUrl.
            String pictureUrl = hasVideo ? creativeObject.optString("background") : mediaUrlValue;
            if (!TextUtils.isEmpty(pictureUrl)) {
                trackingParams.put("coverUrl", pictureUrl);
            }

            TrackingEvent startEvent = TrackingEvent.TRACKING_START;
            Object startObj = null;
            // The start URL comes from the transparent event URLs under the start event's key and
            // is added only when present.
            if (transparentEventUrls != null) {
                startObj = transparentEventUrls.get(startEvent.getKey());
            }
            if (startObj != null) {
                trackingParams.put("startUrl", String.valueOf(startObj));
            }

            trackingParams.put("price", price);

            // Reward ads log server verification, reward count, the tracking summary, the raw
            // transparent URLs and the media URL.
            if (adType == AdType.REWARD) {
                // record: Tracker's log is named record (the name its other callers use)
                Tracker.getInstance().record(this.position, "verify:", this.verifyByServer,
                        "count:", this.rewardTimes, getTrackingSummaryUrl(),
                        adJson.optJSONObject("transparentEventUrls"), mediaUrlValue);
            }

        } else {
            // All later fields keep their defaults, so callers can tell the failure apart by this
            // reason text.
            unavailableReason = "no_url";
        }
    }

    public String getTvId() {
        return tvId;
    }

    /** 以曝光跟踪事件注入 cupid 跟踪数据。 */
    public void addCupidTracking(@NonNull JSONObject tusa, Map<String, Object> transparent) {
        // Replaces timePosition with the value under "w" and registers a config that fires only on
        // impression. Its params start from the given JSON and are then overwritten by the
        // transparent map on shared keys. Any existing source with the same name is replaced.
        timePosition = tusa.optString("w");
        Map<String, TrackingSource> trackings = trackingSources;
        TrackingConfig tracking = new TrackingConfig();
        tracking.events.add(TrackingEvent.TRACKING_IMPRESSION.getCode());
        tracking.params = AdUtils.jsonToMap(tusa);
        tracking.params.putAll(transparent);
        trackings.put("cupidTracking", tracking);
    }

    @Nullable
    public ClickArea getClickArea() {
        // Anything stored under the click-area key that is not a ClickArea is treated as absent.
        Object value = extras.get(ExtraKey.KEY_CLICK_AREA);
        if (value == null) {
            return null;
        }
        if (value instanceof ClickArea) {
            return (ClickArea) value;
        }
        return null;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public int getVerifyAdvanceTime() {
        return verifyAdvanceTime;
    }

    public String getPlayerLink() {
        return playerLink;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public Object getTransparentEventUrl(TrackingEvent event) {
        Map<String, Object> urls = this.transparentEventUrls;
        if (urls != null) {
            return urls.get(event.getKey());
        }
        return null;
    }

    public int getVerifyByServer() {
        return verifyByServer;
    }

    /**
     * Clears only the stat marks; tracking marks in trackedImpressions stay set.
     */
    public synchronized void resetStatMarks() {
        trackedEvents = 0L;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int[] getPlayerTimeoutConfig() {
        return playerTimeoutConfig;
    }

    /**
     * 标记统计事件，保证同一事件仅触发一次。
     *
     * @param statType 统计事件。
     * @return {@code true} = 首次标记；{@code false} = 已标记过。
     */
    public synchronized boolean markStatOnce(StatType statType) {
        // For example, bitIndex 3 on an empty set stores 8 and returns true, and a second call
        // returns false. Java masks a long shift to 0..63, so indexes 64 and above reuse lower
        // bits.
        final long value = trackedEvents;
        final int pos = statType.bitIndex;
        boolean fresh = ((value & (1L << pos)) == 0L);
        final long bits = 1L << pos;
        trackedEvents = value | bits;
        return fresh;
    }

    /** 返回广告触发计数。 */
    public int getTriggerCount() {
        return triggerCount;
    }

    public int getPlayProgress() {
        return playProgress.get();
    }

    public int getWebViewDownloadInterceptor() {
        return webViewDownloadInterceptor;
    }

    @NonNull
    public String getCountDownTitle() {
        return countDownTitle;
    }

    /** 获取其他附加数据 */
    @NonNull
    public String getAdExtrasText() {
        return adExtras;
    }

    public synchronized boolean isImpressionTracked() {
        // Reads the same mask that markTrackingOnce sets for the impression event.
        return (trackedImpressions & TrackingEvent.TRACKING_IMPRESSION.getMask()) != 0L;
    }

    public void setFeInrc(int feInrc) {
        this.feInrc = feInrc;
    }

    @NonNull
    public String getCoverUrl() {
        // Video ads return the creative's background image; hasVideo is only set when
        // creativeObject is non-null.
        return hasVideo ? creativeObject.optString("background") : mediaUrlValue;
    }

    public synchronized boolean markTrackingOnce(TrackingEvent track) {
        // Returns true only on the first call for an event mask; the mask is set in either case.
        boolean fresh = ((this.trackedImpressions & track.getMask()) == 0L);
        this.trackedImpressions = this.trackedImpressions | track.getMask();
        return fresh;
    }

    /**
     * 判断广告的类型是否特定的，即 orderItemType 为 4、5、7、8。
     */
    public boolean isSpecialOrderType() {
        // Special orders skip the media URL requirement in parseFromJson and the click-type
        // downgrade.
        int type = orderItemType;
        return type == 4 ||
                type == 8 ||
                type == 7 ||
                type == 5;
    }

    public Map<ExtraKey, Object> getExtras() {
        return extras;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public int getPosition() {
        return position;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setPlayProgress(int progressMs) {
        this.playProgress.set(progressMs);
    }

    @NonNull
    public JSONObject getCreativeObject() {
        // Returns a new empty object each time creativeObject is null, so writes to the result are
        // lost in that case.
        return creativeObject == null ? new JSONObject() : creativeObject;
    }

    public int getDownloadType() {
        // firstDownloadType 6 is returned only when downloadPackageName is installed; otherwise
        // downloadToolType 0 maps to 1 and 1 to 2, and values of 2 or more pass through, so 1 and
        // 2 both give 2.
        if (firstDownloadType == 6 && StringUtils.isAppInstalled(downloadPackageName)) {
            return firstDownloadType;
        }
        int type = downloadToolType;
        return type <= 1 ? type + 1 : type;
    }

    /**
     * Whether a landing page of this order may start the app download (the slot's setting). Added:
     * RollAdController sets it on the order, and no member held it.
     */
    public boolean autoDownloadInLandingPage = true;

    public void setAutoDownloadInLandingPage(boolean autoDownload) {
        this.autoDownloadInLandingPage = autoDownload;
    }

    public boolean isAutoDownloadInLandingPage() {
        return autoDownloadInLandingPage;
    }

    public boolean isMiniDrama() {
        return miniDramaFlag == 1;
    }

    @NonNull
    public String getTrackingSummary() {
        // For example, request r1, dsp 12, item i9 and creative c3 with template roll give
        // "r1||12||i9||c3||roll"; creativeType replaces an empty templateType.
        String trackingName = adGroup.getRequestId()
                + "||"
                + dspId
                + "||"
                + orderItemId
                + "||"
                + creativeId
                + "||";
        if (!StringUtils.isEmpty(templateType)) {
            trackingName += templateType;
        } else {
            trackingName += creativeType;
        }
        return trackingName;
    }

    public int getCreativeOrientation() {
        return creativeOrientation;
    }

    public void setInteractStyle(int style) {
        this.interactStyle = style;
    }

    public boolean isRollAd() {
        // True for the roll template, or for any template delivered as skippable pre-roll.
        return "roll".equals(templateType) || DeliverType.DELIVER_SKIPPABLE_PRE_ROLL.equals(deliverType);
    }

    public String getRenderType() {
        return getCreativeObject().optString("renderType");
    }

    @NonNull
    public String getMediaUrl() {
        return mediaUrlValue;
    }

    public String getTrackingSummaryUrl() {
        // For example, zone z1 and type value 2 give "sspazId:z1;sspadt:2;" followed by
        // adPbCustomInfo.
        final String adZoneId = "sspazId:" + adGroup.getAdZoneId() + ";";
        final String adType = "sspadt:" + this.adType.getValue() + ";";
        return adZoneId + adType + this.adPbCustomInfo;
    }

    public boolean isLegacyClickType() {
        // Only landing-page clicks in industry 3014 count as legacy.
        return ClickType.DEFAULT.equals(clickType) && priIndustryId == 3014;
    }

    public int getRewardCompleteStyle() {
        return rewardCompleteStyle;
    }

    public DeliverType getDeliverType() {
        return deliverType;
    }

    @Nullable
    public OrderInfo getOrderInfo() {
        // Returns null when there is no group or the group has no OrderInfo.
        final AdResponse response = adGroup;
        return response != null ? response.orderInfo : null;
    }

    public boolean hasVideoUrl() {
        // Requires both the video flag and a non-empty media URL, since a video template can still
        // lack a URL.
        return hasVideo && !TextUtils.isEmpty(mediaUrlValue);
    }

    public int getRewardPlayingStyle() {
        return rewardPlayingStyle;
    }

    public int getDownloadToolType() {
        return downloadToolType;
    }

    @NonNull
    public String getOrderKey() {
        // Commas are stripped from this order's time position and from each time position in the
        // group, then the group list is joined with "|" via AdUtils.join. For example, request r1,
        // own "30", group "0" and "30" give "r1:30:0|30".
        String timePositionKey = adGroup.getRequestId() + ":" + timePosition.replaceAll(",", "") + ":";
        List<String> counts = new ArrayList<>();
        final List<AdOrder> orders = adGroup.orders;
        if (orders != null && !orders.isEmpty()) {
            String tmp;
            for (AdOrder order : orders) {
                tmp = order.timePosition.replaceAll(",", "");
                counts.add(tmp);
            }
        }
        return timePositionKey + AdUtils.join(counts, "|");
    }

    /** 返回当前广告单元是否仍在持续有效期内。 */
    public boolean isValid() {
        // Before parsing, validUntil is Long.MAX_VALUE, so the order counts as valid.
        return validUntil >= System.currentTimeMillis();
    }

    public int getRewardPopStyle() {
        return rewardPopStyle;
    }

    public Long getDspId() {
        return dspId;
    }

    @NonNull
    public String getTunnelData() {
        // A cached, non-empty value is reused without rebuilding.
        if (!StringUtils.isEmpty(tunnelData)) {
            return tunnelData;
        }

        final JSONStringer json = new JSONStringer();

        try {
            json.object();
            // Mini-drama orders carry impression and album ids with conversion tracking; all
            // others carry download fields, extraJson and three download-related tracking events.
            boolean miniDrama = miniDramaFlag == 1;
            if (miniDrama) {
                json.key("impression_id").value(impressionId);
                json.key("album_id").value(albumId);
                TrackingEvent event = TrackingEvent.TRACKING_CONVERSION;
                json.key(event.getKey()).value(buildTrackingJson(event));
            } else {
                json.key("downloadToolType").value(downloadToolType);
                json.key("firstDownloadType").value(firstDownloadType);
                json.key("downloadPackageName").value(downloadPackageName);
                json.key("downloadDeepLink").value(downloadDeepLink);
                // append extra json object
                JSONStringer extraStringer = json.key("extraJson");
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("fe_inrc", String.valueOf(feInrc));
                } catch (JSONException e) {
                    Logger.log(TAG, "constructExtraJson(): ", e);
                }
                extraStringer.value(extraJson);

                // download related tracking events
                json.key(TrackingEvent.TRACKING_DOWNLOAD.getKey()).value(buildTrackingJson(TrackingEvent.TRACKING_DOWNLOAD));
                json.key(TrackingEvent.TRACKING_DOWNLOADED.getKey()).value(buildTrackingJson(TrackingEvent.TRACKING_DOWNLOADED));
                json.key(TrackingEvent.TRACKING_INSTALLED.getKey()).value(buildTrackingJson(TrackingEvent.TRACKING_INSTALLED));
            }
            json.endObject();

        } catch (Exception e) {
            // A failure returns an empty string without caching it, so the next call tries again.
            Logger.log(TAG, "getAdTunnelData(): ", e);
            return "";
        }
        // The built JSON text is stored so later calls return it directly.
        return tunnelData = json.toString();
    }

    public String getDspName() {
        return dspName;
    }

    public int getRewardTiming() {
        return rewardTiming;
    }

    public int getRawDuration() {
        return duration;
    }

    public AdType getAdType() {
        return adType;
    }

    public List<AdOrder> getGroupOrders() {
        return adGroup.groupOrders;
    }

    public String getRewardedCountDownTitle() {
        return rewardedCountDownTitle;
    }

    @NonNull
    public String getExitDialogTitle() {
        return exitDialogTitle;
    }

    public String getAdnCodeId() {
        return adnCodeId;
    }

    public Map<String, String> getTrackingParams() {
        return trackingParams;
    }

    /**
     * Always returns 0, whatever the order's state.
     */
    public int getZeroPlaceholder() {
        return 0;
    }

    public int getGuideShowDuration() {
        return guideShowDuration;
    }

    public String getAdm() {
        // Type 7 orders look up adm in the group's OrderInfo using adnTokenKey, and give an empty
        // string when there is no OrderInfo; other types return the parsed adm.
        if (orderItemType == 7) {
            OrderInfo order = this.getOrderInfo();
            return order != null ? order.getAdmByToken(adnTokenKey) : "";
        } else {
            return adm;
        }
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Milliseconds; -1000 for reward ads without a server skipTime, and 5000 for other ads by
     * default.
     */
    public int getSkipTimeMillis() {
        return skipTime;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getFeInrc() {
        return feInrc;
    }

    public AdResponse getAdGroup() {
        return adGroup;
    }
}
