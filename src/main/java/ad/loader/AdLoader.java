/*
 * Requests four kinds of cloud ads through CloudSdkManager and wires their callbacks to the
 * short-drama SDKs and to on-screen containers. Two reward-video loaders turn SDK events into
 * unlock results, one for IDJXDramaUnlockListener.CustomAdCallback and one for
 * CPUDramaRewardCallback. Each keeps a per-listener rewardGranted flag that decides whether a
 * close still reports a failure. The express loader places the rendered view in a container. The
 * draw loader goes through DrawLoadListener2, whose inner DrawInteractionListener adds the draw
 * view after rendering or shows a failure text. Empty ad-sense ids fall back to the matching id
 * from AppConfig.
 */
package ad.loader;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.baidu.mobads.cpu.api.CPUDramaRewardCallback;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.core.ICloudDraw;
import com.zalbevan.protocol.sdk.flow.NativeExpressListener;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.draw.DrawRequestParam;
import com.zalbevan.shell.sdk.draw.DrawVideoLoadListener;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.bytedance.sdk.djx.DJXRewardAdResult;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.IDramaComponent;

import drama.AppConfig;
import app.util4.DramaLog;
import setting.NativeExpressSetting;
import cloud.CloudDraw;
import log.AdDebugLog;

/**
 * 云图广告加载
 */
public class AdLoader {

    public static final String TAG = "CloudAdLoader";

    /**
     * 短剧解锁激励视频广告
     */
    public static void loadUnlockRewardAd(final Activity activity,
                                          String adSenseId, final IDJXDramaUnlockListener.CustomAdCallback customAdCallback) {
        // A null Activity returns without calling the callback, so the caller hears no result at
        // all.
        if (activity == null) {
            return;
        }
        // A null or empty id uses the configured reward-video id.
        if (TextUtils.isEmpty(adSenseId)) {
            adSenseId = AppConfig.getInstance().getRewardVideoAdSenseId();
        }
        // The same load mode and play policy values are used in loadRewardVideo.
        RewardVideoRequestParam rewardVideoRequestParam = new RewardVideoRequestParam.RewardVideoRequestParamBuilder()
                .setActivity(activity)
                .setLoadMode(0)
                .setPlayPolicy(1)
                .setAdSenseId(adSenseId)
                .build();
        // rewardGranted lives in the anonymous listener, so each request has its own flag and one
        // request's state never affects another.
        CloudSdkManager.loadRewardVideo(rewardVideoRequestParam, new RewardVideoLoadListener() {
            // 是否已发放奖励
            public boolean rewardGranted = false;

            @Override
            public void onSuccess(CloudRewardVideo cloudRewardVideo) {
                DramaLog.verbose(TAG, "激励视频请求成功");
                if (customAdCallback != null) {
                    // onShow is reported when the ad finishes loading, before onVideoStart, with
                    // an empty string as its only argument.
                    customAdCallback.onShow("");
                }
            }

            /**
             * 播放错误时的回调
             * @param cloudError 广告错误
             */
            @Override
            public void onVideoError(CloudError cloudError) {
                DramaLog.verbose(TAG, "失败播放错误，错误原因："+cloudError.getMessage());
                if (customAdCallback != null) {
                    // rewardGranted is set so a later onClose does not report a failed unlock
                    // again.
                    rewardGranted = true;
                    customAdCallback.onRewardVerify(new DJXRewardAdResult(false, null));
                }
            }

            /**
             * 视频播放完成
             */
            @Override
            public void onVideoCompleted() {
                DramaLog.verbose(TAG, "激励视频播放完成");
            }

            /**
             * 视频开始播放
             */
            @Override
            public void onVideoStart() {
                DramaLog.verbose(TAG, "激励视频开始播放");
                // Each non-null static listener registered with DramaSdk is told a reward ad is
                // showing on the detail page.
                for (DramaSdk.StaticListener drama : DramaSdk.getStaticListener()) {
                    if (drama != null) {
                        drama.onRewardAdShow(IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                    }
                }
            }

            @Override
            public void onClick() {
                DramaLog.verbose(TAG, "激励视频点击");
            }

            /**
             * 广告关闭，未发放奖励时回调解锁失败
             */
            @Override
            public void onClose() {
                DramaLog.verbose(TAG, "激励视频关闭:"+rewardGranted);
                // A close with no earlier onReward or onVideoError reports a failed unlock; for
                // example, after onSkipVideo the flag is still false, so the callback gets false.
                if(!rewardGranted&&customAdCallback!=null){
                    customAdCallback.onRewardVerify(new DJXRewardAdResult(false, null));
                }
            }

            /**
             * 发放奖励的回调。
             */
            @Override
            public void onReward() {
                // Set before the callback so a later onClose sees the reward and reports nothing
                // more.
                rewardGranted=true;
                DramaLog.verbose(TAG, "激励视频请求解锁奖励");
                if (customAdCallback != null) {
                    customAdCallback.onRewardVerify(new DJXRewardAdResult(true, null));
                }
            }

            /**
             * 用户跳过视频。
             */
            @Override
            public void onSkipVideo() {
                DramaLog.verbose(TAG, "激励视频播放跳过");
            }

            /**
             * 广告加载失败
             * @param cloudError 广告错误
             */
            @Override
            public void onError(CloudError cloudError) {
                DramaLog.verbose(TAG, "激励视频请求失败");
                // A load failure does not set rewardGranted; the callback gets false here.
                if (customAdCallback != null) {
                    customAdCallback.onRewardVerify(new DJXRewardAdResult(false, null));
                }
            }
        });
    }

    /**
     * 短剧激励视频广告
     */
    public static void loadRewardVideo(final Activity activity, final CPUDramaRewardCallback callback) {
        // A null Activity returns without telling the callback anything.
        if (activity == null) {
            return;
        }
        // Unlike loadUnlockRewardAd, the id always comes from AppConfig; the load mode and play
        // policy are the same.
        RewardVideoRequestParam rewardVideoRequestParam = new RewardVideoRequestParam.RewardVideoRequestParamBuilder()
                .setActivity(activity)
                .setLoadMode(0)
                .setPlayPolicy(1)
                .setAdSenseId(AppConfig.getInstance().getRewardVideoAdSenseId())
                .build();
        // The callback hears true at the reward, and false on a load error, a play error or a
        // close without the reward.
        CloudSdkManager.loadRewardVideo(rewardVideoRequestParam, new RewardVideoLoadListener() {
            // 是否已发放奖励
            public boolean rewardGranted = false;

            @Override
            public void onSuccess(CloudRewardVideo cloudRewardVideo) {
                // Load success is only logged; this callback has no show event.
                DramaLog.verbose(TAG, "激励视频请求成功");
            }

            /**
             * 播放错误时的回调
             * @param cloudError 广告错误
             */
            @Override
            public void onVideoError(CloudError cloudError) {
                DramaLog.verbose(TAG, "失败播放错误，错误原因："+cloudError.getMessage());
                if (callback != null) {
                    // Set so a later onClose does not report the failure again.
                    rewardGranted = true;
                    callback.onDramaRewardArrived(false);
                }
            }

            /**
             * 视频播放完成
             */
            @Override
            public void onVideoCompleted() {
                DramaLog.verbose(TAG, "激励视频播放完成");
            }

            /**
             * 视频开始播放
             */
            @Override
            public void onVideoStart() {
                DramaLog.verbose(TAG, "激励视频开始播放");

            }

            @Override
            public void onClick() {
                DramaLog.verbose(TAG, "激励视频点击");
            }

            /**
             * 广告关闭
             */
            @Override
            public void onClose() {
                DramaLog.verbose(TAG, "激励视频关闭");
                if (!rewardGranted && callback != null) {
                    callback.onDramaRewardArrived(false);
                }
            }

            /**
             * 发放奖励的回调。
             */
            @Override
            public void onReward() {
                rewardGranted = true;
                DramaLog.verbose(TAG, "激励视频请求解锁奖励");
                // The Toast uses the application context and is shown before the callback hears
                // true.
                Toast.makeText(activity.getApplicationContext(), "已经成功解锁剧集", Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onDramaRewardArrived(true);
                }
            }

            /**
             * 用户跳过视频。
             */
            @Override
            public void onSkipVideo() {
                DramaLog.verbose(TAG, "激励视频播放跳过");
            }

            @Override
            public void onError(CloudError cloudError) {
                DramaLog.verbose(TAG, "激励视频请求失败");
                if (callback != null) {
                    callback.onDramaRewardArrived(false);
                }
            }
        });
    }

    /**
     * 加载模板渲染广告
     */
    public static void loadNativeExpressAd(final Activity activity, final ViewGroup container, String adSenseId) {
        // A null Activity ends here, and nothing is added to the container.
        if (activity == null) {
            return;
        }
        // A null or empty id falls back to the configured native ad id.
        if (TextUtils.isEmpty(adSenseId)) {
            adSenseId = AppConfig.getInstance().getNativeAdSenseId();
        }

        // The title gets opaque white. The description and button get white with alpha 0x99, which
        // is 153/255, about 60% opacity.
        NativeExpressSetting setting = new NativeExpressSetting.RewardVideoConfigBuilder()
                .setAdId(adSenseId)
                .setAutoPlay(true)
                .setTitleColor("#FFFFFF")
                .setDescColor("#99FFFFFF")
                .setButtonColor("#99FFFFFF")
                .build();

        CloudSdkManager.loadNativeExpress(activity, setting, new NativeExpressListener() {

            @Override
            public void onLoaded(View view) {
                DramaLog.debug(TAG, "onLoaded");
                // Clearing first keeps only the newest ad view in the container.
                if (container != null) {
                    container.removeAllViews();
                    container.addView(view);
                }
            }

            @Override
            public void onShow() {
                DramaLog.debug(TAG, "onShow");
            }

            @Override
            public void onError(CloudError cloudError) {
                // A load error is only logged, so the container keeps whatever it held before.
                DramaLog.debug(TAG, "onError");
            }

            @Override
            public void onClick(boolean b) {
                DramaLog.debug(TAG, "onClick");
            }

            @Override
            public void onClose() {
                DramaLog.debug(TAG, "onClose");
                // Closing empties the container, removing the ad view added in onLoaded.
                if (container != null) {
                    container.removeAllViews();
                }
            }

        });
    }

    /**
     * 加载Draw广告
     */
    public static void loadDrawAd(final Activity activity, ViewGroup container, String adSenseId) {
        if (activity == null) {
            return;
        }
        // A null or empty id falls back to the configured draw ad id.
        if (TextUtils.isEmpty(adSenseId)) {
            adSenseId = AppConfig.getInstance().getDrawAdSenseId();
        }
        DrawRequestParam param = new DrawRequestParam.DrawRequestParamBuilder()
                .setActivity(activity)
                .setAdSenseId(adSenseId)
                .build();
        AdDebugLog.e(TAG, "requestDrawAd:" + adSenseId);
        // The listener keeps the container and Activity so that the render callbacks can fill the
        // container later.
        CloudSdkManager.loadDraw(param, new DrawLoadListener2(container, activity));
    }

    /**
     * Holds the container and Activity for one draw request. onLoaded hands a
     * DrawInteractionListener to the loaded ad, and the render results then decide what the
     * container shows.
     */
    public static class DrawLoadListener2 implements DrawVideoLoadListener {

        private final ViewGroup container;
        private final Activity activity;

        public DrawLoadListener2(ViewGroup container, Activity activity) {
            this.container = container;
            this.activity = activity;
        }

        @Override
        public void onLoaded(CloudDraw cloudDraw) {
            // A null CloudDraw is ignored: the container is left as it was and no placeholder
            // appears.
            AdDebugLog.e(TAG, "draw onLoaded");
            if (cloudDraw != null) {
                DrawInteractionListener listener = new DrawInteractionListener(this, cloudDraw);
                // The interaction listener is set before show() so the render success or failure
                // callbacks reach it.
                cloudDraw.setInteractionListener(listener);
                cloudDraw.show();
            }
        }

        @Override
        public void onError(CloudError adError) {
            // The error is logged only when one is given, but the placeholder below is shown
            // either way.
            if (adError != null) {
                AdDebugLog.error(TAG, "requestDrawAd onError:" + adError.getCode() + "," + adError.getMessage(), null);
            }
            if (container != null) {
                container.removeAllViews();
                // The placeholder replaces all container content with a centred "加载失败" text in
                // white at alpha 0x99 (153/255, about 60%), at size 16 in sp, the TextView default
                // unit.
                TextView tv = new TextView(activity);
                tv.setText("加载失败");
                tv.setTextColor(Color.parseColor("#99FFFFFF"));
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(16);
                container.addView(tv);
            }
        }

        /**
         * Reads container and Activity through the explicit parent reference, which at its only
         * construction in onLoaded is the enclosing DrawLoadListener2.
         */
        public class DrawInteractionListener implements ICloudDraw.CloudDrawInteractionListener {
            private final DrawLoadListener2 parent;
            private final CloudDraw cloudDraw;

            public DrawInteractionListener(DrawLoadListener2 drawLoadListener2, CloudDraw cloudDraw) {
                this.parent = drawLoadListener2;
                this.cloudDraw = cloudDraw;
            }

            @Override
            public void onShow(@Nullable View view) {
                // Exposure, click and close are only logged; closing does not change the
                // container.
                DramaLog.debug(TAG, "广告曝光");
            }

            @Override
            public void onClick(@Nullable View view) {
                DramaLog.debug(TAG, "广告点击");
            }

            @Override
            public void onClose() {
                DramaLog.debug(TAG, "广告关闭");
            }

            @Override
            public void onRenderSuccess() {
                DramaLog.debug(TAG, "draw onRenderSuccess");
                if (parent.container != null) {
                    // The view is added without clearing the container first, unlike the failure
                    // paths, so any earlier content stays beside it.
                    parent.container.addView(cloudDraw.createView(parent.activity));
                }
            }

            @Override
            public void onRenderFail(String msg) {
                DramaLog.debug(TAG, "广告渲染失败 msg:" + msg);
                // Same placeholder as DrawLoadListener2.onError, shown when rendering fails after
                // a successful load.
                if (parent.container != null) {
                    parent.container.removeAllViews();
                    TextView tv = new TextView(parent.activity);
                    tv.setText("加载失败");
                    tv.setTextColor(Color.parseColor("#99FFFFFF"));
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(16);
                    parent.container.addView(tv);
                }
            }
        }

    }
}
