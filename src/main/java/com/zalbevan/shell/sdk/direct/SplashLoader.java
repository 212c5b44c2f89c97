/*
 * Loads and shows splash ads for one request, either live or as a preload that a later call can
 * reuse. loadOrShow first takes a cached loader from the static loaderCache by slot key and shows
 * its ad if it is under 30 minutes old; otherwise it goes through ensureConfig, which fetches the
 * slot configuration if needed and then requestAdChannels. That method requests every channel in
 * the first flow's bidding config at once, tracks outstanding channels in pendingCount and arms a
 * per-channel timeout on mainHandler. The first claimed success reaches the callback, and a
 * failure is raised when the count reaches zero. showSplashAd relays ad events to loadListener,
 * may run its own CountDownTimer, and every stage sends request, impression or click events
 * through TrrsReporter.
 */
package com.zalbevan.shell.sdk.direct;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudLoadManager;
import com.zalbevan.protocol.core.ICloudSplash;
import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;
import com.zalbevan.protocol.sdk.splash.SplashLoadListener;
import com.zalbevan.protocol.sdk.splash.SplashPreloadListener;
import com.zalbevan.shell.http.OnResponseListener;
import com.zalbevan.shell.sdk.CloudSdk;
import com.zalbevan.shell.sdk.direct.entity.ShellAdChannelConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellAdConfigEntity;
import com.zalbevan.shell.sdk.direct.entity.ShellBiddingConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellDisplayConfig;
import com.zalbevan.shell.sdk.direct.entity.ShellFlowConfig;

import app.shell.config.ConfigRequester;
import app.shell.config.TrrsReporter;
import log.AdDebugLog;
import app.device.DisplayUtils;
import app.dispatch.MainThreadSplashListener;
import report.TrrsEventBuilder;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告加载器。
 * 负责向广告通道请求广告、展示广告、上报事件等。
 */
public class SplashLoader extends ShellBaseLoader {

  /**
   * 客户端适配的广告通道
   */
  public static final int[] clientChannelIds = {
      10001, 10044, 10002, 10012, 10033, 10034, 10009, 10019, 10032, 10049, 10016, 10026, 10024,
      10036, 10039, 10041, 10042, 10037, 10038, 10043, 10045, 10046, 10048,
      10047};

  /**
   * 预加载成功的Loader，按广告位缓存
   */
  public static final HashMap<String, SplashLoader> loaderCache = new HashMap<>();

  /**
   * 开屏广告事件监听器
   */
  public MainThreadSplashListener loadListener;

  /**
   * 广告是否已关闭（已经调用了接口 closed）
   */
  public boolean closed = false;

  /**
   * 开屏广告
   */
  public ICloudSplash splash;

  /**
   * 广告加载时间
   */
  public long loadTime = 0L;

  /**
   * 展示倒计时
   */
  public CountDownTimer countDownTimer = null;

  /**
   * 待完成广告请求数
   */
  public final AtomicInteger pendingCount = new AtomicInteger();

  /**
   * 是否是预加载流量
   */
  public boolean preloading = false;

  /**
   * 参数
   */
  public ISplashRequestParam requestParam;

  /**
   * 启动方式
   */
  public int startType;

  /**
   * Wraps the caller's listener in MainThreadSplashListener and reads startType from the ext JSON;
   * if ext is empty, malformed or lacks the key, startType stays 0.
   */
  public SplashLoader(ISplashRequestParam requestParam, SplashLoadListener listener) {
    this.requestParam = requestParam;
    this.loadListener = new MainThreadSplashListener(listener);
    String extJson = requestParam.getExt();
    if (!TextUtils.isEmpty(extJson)) {
      try {
        JSONObject extEntity = new JSONObject(extJson);
        startType = extEntity.optInt("startType");
      } catch (Exception e) {
        //ignore
      }
    }
  }

  /**
   * 发送广告请求
   */
  public void loadOrShow() {
    // A live request reports load mode 0, and buildLoadParams will not create placeholder views
    // for it.
    preloading = false;
    // 是否有预加载缓存的广告
    String slotKey = getSlotKey(requestParam);
    SplashLoader loadedLoader;
    // The lock matters because preload callbacks write to the shared static map. remove() ensures
    // a cached loader is handed out at most once.
    synchronized (loaderCache) {
      loadedLoader = loaderCache.remove(slotKey);
    }
    // 预加载结束，切换监听器为主监听器
    if (loadedLoader != null && loadedLoader.splash != null) {
      // From here the cached loader's ad events go to this caller's listener.
      loadedLoader.loadListener = this.loadListener;
      boolean isValid = loadedLoader.isCacheValid();
      if (isValid) {
        AdDebugLog.info("ShellLoader", "存在预加载缓存广告且在有效期，直接展示");
        // The preloaded ad gets the caller's real container and skip view in place of any
        // placeholders created during preload.
        loadedLoader.splash.updatePreloadSplash(
            new ShellLoadParam.Builder().setContainer(requestParam.getContainer())
                .setSkipContainer(requestParam.getSkipView()).build());
        loadedLoader.showSplashAd();
        return;
      } else {
        AdDebugLog.info("ShellLoader", "存在预加载缓存广告但超过有效期");
        // An expired cached ad is reported as impression status 3 and dropped; control falls
        // through to a live request.
        reportImpression(3, "预请求广告超时", ""); // 预请求缓存超时
      }
    }
    AdDebugLog.info("ShellLoader", "实时请求广告");
    // loadTime set on success is the base for impression cost time and for the 30-minute cache
    // check.
    ensureConfig(slotKey, new RequestCallback<ICloudSplash>() {
      @Override
      public void onSuccess(ICloudSplash ad) {
        loadTime = System.currentTimeMillis();
        splash = ad;
        showSplashAd();
      }

      @Override
      public void onFailed(CloudError error) {
        // The listener is read into a local once, so the null check and the call use the same
        // reference.
        MainThreadSplashListener dispatcher = loadListener;
        if (dispatcher != null) {
          dispatcher.onError(error);
        }
      }
    });
  }

  /**
   * 预加载
   *
   * @param preloadListener 预请求传递的预请求监听
   */
  public void preload(SplashPreloadListener preloadListener) {
    AdDebugLog.info("ShellLoader", "预加载请求广告");
    preloading = true;
    String slotKey = getSlotKey(requestParam);
    ensureConfig(slotKey, new RequestCallback<ICloudSplash>() {
      @Override
      public void onSuccess(ICloudSplash ad) {
        AdDebugLog.info("ShellLoader", "预加载请求广告成功");
        loadTime = System.currentTimeMillis();
        splash = ad;
        synchronized (loaderCache) {
          // A successful preload registers this loader under the slot key; a later preload for the
          // same slot replaces the earlier entry.
          loaderCache.put(slotKey, SplashLoader.this);
        }
        if (preloadListener != null) {
          // The preload listener is always invoked on the main thread, directly if already there
          // or by posting to mainHandler.
          if (Looper.myLooper() == Looper.getMainLooper()) {
            preloadListener.onLoaded(ad);
          } else {
            mainHandler.post(() -> preloadListener.onLoaded(ad));
          }
        }
      }

      @Override
      public void onFailed(CloudError error) {
        AdDebugLog.info("ShellLoader", "预加载请求广告失败");
        if (preloadListener != null) {
          if (Looper.myLooper() == Looper.getMainLooper()) {
            preloadListener.onError(error);
          } else {
            mainHandler.post(() -> preloadListener.onError(error));
          }
        }
      }
    });
  }

  /**
   * Uses the cached config when it exists and isAvailable() holds; otherwise it fetches config for
   * the slot first. Any fetch error becomes code -10000, and a successful fetch continues in
   * requestAdChannels, which reads the config again.
   */
  public final void ensureConfig(String slotKey, RequestCallback<ICloudSplash> callback) {
    ShellAdConfigEntity adConfig = ConfigRequester.getSplashEntity(slotKey);
    this.adConfig = adConfig;
    if (adConfig == null || !adConfig.isAvailable()) {
      ConfigRequester.requestConfigForSlots(slotKey, null, null,
          new OnResponseListener() {
            @Override
            public void onSuccess(String result) {
              requestAdChannels(slotKey, callback);
            }

            @Override
            public void onError(CloudError error) {
              if (callback != null) {
                callback.onFailed(CloudError.obtain(-10000, "没有配置"));
              }
            }
          });
    } else {
      requestAdChannels(slotKey, callback);
    }
  }

  /**
   * Each config check below fails fast through callback.onFailed with code -10000 and sends no
   * channel request.
   */
  public final void requestAdChannels(String slotKey, RequestCallback<ICloudSplash> callback) {
    ShellAdConfigEntity adConfigEntity = ConfigRequester.getSplashEntity(slotKey);
    this.adConfig = adConfigEntity;
    if (adConfigEntity == null) {
      if (callback != null) {
        callback.onFailed(CloudError.obtain(-10000, "没有配置"));
      }
      return;
    }
    ShellDisplayConfig displayConfig = adConfigEntity.getDisplayConfig();
    // 1.启动方式检测，如果启动方式不对，那么直接返回
    if (displayConfig == null || TextUtils.isEmpty(displayConfig.showTime)
        || !displayConfig.showTime.contains(String.valueOf(startType))) {
      if (callback != null) {
        callback.onFailed(CloudError.obtain(-10000, "不支持该启动方式：" + startType));
      }
      return;
    }
    // 2.取出具体的广告配置。
    List<ShellFlowConfig> flows = adConfigEntity.getCommonConfList();
    if (flows == null || flows.size() == 0) {
      if (callback != null) {
        callback.onFailed(CloudError.obtain(-10000, "没有配置"));
      }
      return;
    }
    // Only the first flow entry is used; any others in the list are ignored.
    ShellFlowConfig flowConfig = flows.get(0);
    ShellBiddingConfig biddingConfig = flowConfig == null ? null : flowConfig.getBiddingConfig();
    if (biddingConfig == null) {
      if (callback != null) {
        callback.onFailed(CloudError.obtain(-10000, "没有配置"));
      }
      return;
    }
    List<ShellAdChannelConfig> adChannelConfigs = biddingConfig.getAdChannelList();
    if (adChannelConfigs == null || adChannelConfigs.size() == 0) {
      if (callback != null) {
        callback.onFailed(CloudError.obtain(-10000, "没有配置"));
      }
      return;
    }
    // The count is set to the full channel total before the loop, so every skipped channel must
    // decrement it. With 3 channels where two are skipped and one errors, it goes 3→2→1→0 and the
    // failure callback fires once, on the last.
    pendingCount.set(adChannelConfigs.size());//计算需要请求的广告渠道数量
    for (ShellAdChannelConfig channelConfig : adChannelConfigs) {
      Context context = CloudSdk.getContext();
      if (channelConfig == null || context == null) {
        if (pendingCount.decrementAndGet() == 0 && !this.requestPending && callback != null) {
          callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
        }
        continue;
      }
      int channelId = channelConfig.getChannelId();
      if (!isClientChannel(channelId)) {
        AdDebugLog.warn("ShellLoader", "非客户端广告源：" + channelId);
        if (pendingCount.decrementAndGet() == 0 && !this.requestPending && callback != null) {
          callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
        }
        continue;
      }
      // While preloading, channel 10041 is not requested and counts as finished.
      if (preloading && channelId == 10041) {    // 预加载不支持该广告源
        AdDebugLog.warn("ShellLoader", "预加载不支持的广告源：" + channelId);
        if (pendingCount.decrementAndGet() == 0 && !this.requestPending && callback != null) {
          callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
        }
        continue;
      }
      // A null manager for the channel id counts as a finished failed source.
      ICloudLoadManager instance = createAdManagerWithCredentials(context, channelId);
      if (instance == null) {
        if (pendingCount.decrementAndGet() == 0 && !this.requestPending && callback != null) {
          callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
        }
        continue;
      }
      reportRequest(channelConfig, 1, "", 0);
      long requestTime = System.currentTimeMillis();
      AtomicBoolean timeout = new AtomicBoolean(false);
      // Each channel gets its own timeout flag. A response removes the pending timeout task; if
      // the task already ran, the flag makes the late response return early, so pendingCount is
      // not decremented a second time.
      Runnable task = () -> onRequestTimeout(timeout, channelConfig, requestTime, callback);
      mainHandler.postDelayed(task, channelConfig.getTimeout());
      instance.loadSplash(buildLoadParams(requestParam, channelConfig),
          new ICloudLoadManager.CloudSplashLoadListener() {
            @Override
            public void onLoaded(ICloudSplash ad) {
              mainHandler.removeCallbacks(task);
              if (timeout.get()) {
                AdDebugLog.warn("ShellLoader", "广告请求返回成功，但已超时，不再处理");
                return;
              }
              // The count drops before the claim, so a success that loses the claim still counts
              // as a finished channel.
              pendingCount.decrementAndGet();
              // claimRequest returning false means another channel already won; this ad is dropped
              // and reported as status 3.
              if (!claimRequest(channelConfig)) {
                reportRequest(channelConfig, 3, "其他源已经请求成功",
                    System.currentTimeMillis() - requestTime);
                return;
              }
              reportRequest(channelConfig, 2, "", System.currentTimeMillis() - requestTime);
              if (callback != null) {
                callback.onSuccess(ad);
              }
            }

            @Override
            public void onError(CloudError error) {
              mainHandler.removeCallbacks(task);
              if (timeout.get()) {
                AdDebugLog.warn("ShellLoader", "广告请求返回失败，但已超时，不再处理");
                return;
              }
              reportRequest(channelConfig, 3, error.getMessage(),
                  System.currentTimeMillis() - requestTime);
              // The all-sources failure is raised only when this was the last outstanding channel
              // and requestPending is false.
              if (pendingCount.decrementAndGet() == 0 && !requestPending) {
                if (callback != null) {
                  callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
                }
              }
            }
          });
    }
  }

  /**
   * 单个广告源请求超时
   */
  public void onRequestTimeout(AtomicBoolean timeout, ShellAdChannelConfig channelConfig,
      long requestTime, RequestCallback<ICloudSplash> callback) {
    // Setting the flag first makes any later response for this channel return early; the timeout
    // itself counts as that channel's completion.
    timeout.set(true);
    reportRequest(channelConfig, 3, "请求超时", System.currentTimeMillis() - requestTime);
    if (pendingCount.decrementAndGet() == 0 && !requestPending && callback != null) {
      callback.onFailed(CloudError.obtain(-10000, "所有源都请求失败"));
    }
  }

  public final void showSplashAd() {
    // The listener relays ad events to loadListener, which may be the listener swapped in by
    // loadOrShow, and also reports them.
    ICloudSplash.CloudSplashInteractionListener listener =
        new ICloudSplash.CloudSplashInteractionListener() {
      @Override
      public void onTick(long millisUntilFinished) {
        if (loadListener != null) {
          loadListener.onTick(millisUntilFinished);
        }
      }

      @Override
      public void onSkip() {
        // Skipping closes the ad and reports click type 2; a normal click reports type 1.
        close();
        SplashLoader.this.reportClick(2);
      }

      @Override
      public void onClick(@Nullable View clickView) {
        if (loadListener != null) {
          loadListener.onClick();
        }
        SplashLoader.this.reportClick(1);
      }

      @Override
      public void onPresent() {
        if (loadListener != null) {
          loadListener.onPresent();
        }
        // Impression status 1 marks onPresent, 2 marks onShow and 3 marks a show error; all three
        // carry the eCPM level from computeEcpmLevel.
        reportImpression(1, "", computeEcpmLevel(splash));
      }

      @Override
      public void onShow(@Nullable View view) {
        if (loadListener != null) {
          loadListener.onShow();
        }
        reportImpression(2, "", computeEcpmLevel(splash));
      }

      @Override
      public void onShowSuccess() {
        if (loadListener != null) {
          // Tells the host whether to draw its own skip button, based on the ad's channel id.
          loadListener.onCustomSkipButton(isSkippableChannel(splash.getSdkChannelId()));
        }
        if (countDownTimer != null) {
          // The client-side countdown starts only after the ad reports a successful show, and only
          // if showSplashAd created a timer.
          countDownTimer.start();
        }
      }

      @Override
      public void onShowError(String message) {
        if (loadListener != null) {
          loadListener.onError(CloudError.obtain(-300001, message));
        }
        reportImpression(3, message, computeEcpmLevel(splash));
      }

      @Override
      public void onDismiss() {
        close();
      }
    };
    // Without an ad nothing is shown and no callback fires.
    if (this.splash == null) {
      return;
    }
    // 由客户端自己处理倒计时的渠道
    if (needsCountDown(splash)) {
      if (adConfig != null && adConfig.getDisplayConfig() != null
          && adConfig.getDisplayConfig().duringTime > 0) {
        countDownTimer = new CountDownTimer(adConfig.getDisplayConfig().duringTime, 1000L) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (loadListener != null) {
              loadListener.onTick(millisUntilFinished);
            }
          }

          @Override
          public void onFinish() {
            close();
          }
        };
      }
    }
    this.splash.setSplashInteractionListener(listener);
    this.splash.showSplash();
  }

  /**
   * Cost time is measured from loadTime; load mode is 2 for preloads and 0 otherwise, and ad type
   * is always 18.
   */
  public final void reportImpression(int status, String message, String ecpmLevel) {
    TrrsReporter.reportEvent(
        new TrrsEventBuilder(adConfig, channelConfig)
            .setRequestId(requestId)
            .setEventType("impression")
            .setAdType(18)
            .setStatus(status)
            .setMessage(message)
            .setEcpmLevel(ecpmLevel)
            .setCostTime(System.currentTimeMillis() - loadTime)
            .setLoadMode(preloading ? 2 : 0)
            .setStartType(startType));
  }

  /**
   * Request status 1 means sent, 2 means won and 3 means failed, timed out or lost; costMillis is
   * the time since the channel request was sent.
   */
  public final void reportRequest(ShellAdChannelConfig channelConfig, int status, String message,
      long costMillis) {
    TrrsReporter.reportEvent(
        new TrrsEventBuilder(adConfig, channelConfig)
            .setRequestId(requestId)
            .setEventType("request")
            .setAdType(18)
            .setStatus(status)
            .setCostTime(costMillis)
            .setMessage(message)
            .setLoadMode(preloading ? 2 : 0)
            .setStartType(startType));
  }

  public final void reportClick(int clickType) {
    TrrsReporter.reportEvent(
        new TrrsEventBuilder(adConfig, channelConfig)
            .setRequestId(requestId)
            .setEventType("click")
            .setAdType(18)
            .setStatus(clickType)
            .setLoadMode(preloading ? 2 : 0)
            .setStartType(startType));
  }

  /**
   * Inverts the ad's own flag, so true means this loader must drive the countdown.
   */
  public final boolean needsCountDown(ICloudSplash adSplash) {
    return !adSplash.notNeedCountDown();
  }

  /**
   * Linear scan of clientChannelIds; any id not listed is skipped as non-client in
   * requestAdChannels.
   */
  public static boolean isClientChannel(int channelId) {
    for (int adaptedChannelId : clientChannelIds) {
      if (adaptedChannelId == channelId) {
        return true;
      }
    }
    return false;
  }

  public final ShellLoadParam buildLoadParams(ISplashRequestParam requestParam,
      ShellAdChannelConfig channelConfig) {
    Context context = CloudSdk.getContext();
    ViewGroup container = requestParam.getContainer();
    View skip = requestParam.getSkipView();
    // A preload may run before the host has views, so placeholder views keep the channel from
    // receiving null.
    if (preloading) {
      if (container == null) {
        container = new FrameLayout(context);
      }
      if (skip == null) {
        skip = new View(context);
      }
    }
    int containerWidth = requestParam.getContainerWidth();
    int containerHeight = requestParam.getContainerHeight();
    // 未指定容器尺寸时使用屏幕尺寸
    containerWidth = containerWidth <= 0 ? DisplayUtils.getScreenWidth(context) : containerWidth;
    containerHeight =
        containerHeight <= 0 ? DisplayUtils.getScreenHeight(context) : containerHeight;
    JSONObject extra = new JSONObject();
    try {
      int channelId = channelConfig.getChannelId();
      // Image sizes go in pixels to every channel; channels 10001 and 10044 also get dp sizes, and
      // 10036 and 10009 get express sizes in dp.
      extra.put("accepted_img_width", containerWidth);
      extra.put("accepted_img_height", containerHeight);
      if (channelId == 10001 || channelId == 10044) {
        extra.put("width_dp", DisplayUtils.pxToDp(context, containerWidth));
        extra.put("height_dp", DisplayUtils.pxToDp(context, containerHeight));
      }
      if (channelId == 10036 || channelId == 10009) {
        extra.put("accepted_express_width", DisplayUtils.pxToDp(context, containerWidth));
        extra.put("accepted_express_height", DisplayUtils.pxToDp(context, containerHeight));
      }
    } catch (JSONException e) {
      //ignore
    }
    // The request uses the channel's own slot id and timeout, the same timeout that arms the local
    // timeout task.
    return new ShellLoadParam.Builder().setSupportDeepLink(true) //是否支持 deeplink
        .setContext(requestParam.getActivity()) //Activity 参数
        .setSkipContainer(skip) //跳过按钮容器
        .setSlotId(channelConfig.getSlotId()) //广告位Id
        .setTimeout(channelConfig.getTimeout()) //超时时间
        .setContainer(container) //广告容器
        .setExpandParam(extra.toString()) //扩展参数
        .build();
  }

  public final String computeEcpmLevel(ICloudSplash splash) {
    // 广告返回的价格档次
    String ecpmLevel = splash.getECPMLevel();
    // 优先使用服务端配置的单价
    if (channelConfig != null && channelConfig.getAdPrice() > 0) {
      // A positive server price overrides the ad's level. Going through Float.toString and
      // BigDecimal turns a price of 12.5f into "12.5".
      ecpmLevel = new BigDecimal(Float.toString(channelConfig.getAdPrice())).toString();
    }
    return ecpmLevel;
  }

  public final void close() {
    // The guard keeps close() idempotent, since skip, dismiss and timer finish can each call it,
    // so onClose fires at most once.
    if (closed) {
      return;
    }
    closed = true;
    if (loadListener != null) {
      loadListener.onClose();
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * 获取slotKey。
   *
   * @param param 请求参数
   * @return slotKey
   */
  public final String getSlotKey(ISplashRequestParam param) {
    // A null param yields the empty slot key, which is then used for config and cache lookups.
    if (param == null) {
      return "";
    }
    String slot = param.getAdSenseId();
    // An empty ad sense id falls back to the default splash id from AdConfigManager.
    return TextUtils.isEmpty(slot) ? AdConfigManager.getInstance().getSplashAdSenseId() : slot;
  }

  /**
   * 是否是可以跳过的广告源。
   *
   * @param channelId 广告源Id
   * @return 可跳过时返回true
   */
  public final boolean isSkippableChannel(int channelId) {
    // Returns true for every channel id except these seven.
    return channelId != 10024 && channelId != 10002 && channelId != 10041 && channelId != 10036
        && channelId != 10045 && channelId != 10047 && channelId != 10038;
  }

  /**
   * 预加载缓存的广告是否仍在有效期（30分钟）内
   */
  public final boolean isCacheValid() {
    // 1800000 ms is 30 minutes; an ad loaded 29 minutes ago is still valid, one loaded 31 minutes
    // ago is not.
    return System.currentTimeMillis() - loadTime < 1800000L;
  }
}
