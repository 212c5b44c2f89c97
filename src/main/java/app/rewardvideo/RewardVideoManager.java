/*
 * Static entry points for reward videos. loadRewardVideo asks CloudSdkManager to load the ad for
 * the stored slot ID. The listener methods add or remove a RewardVideoLoadAdapter in
 * NativePageRegistry, wrapping either a given listener or a reflective proxy for any object.
 */
package app.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalbevan.shell.sdk.rewardvideo.RewardVideoRequestParam;
import com.we.model.rewardvideo.IRewardVideoListener;

import cloudad.NativePageRegistry;

/**
 * 激励视频加载器
 */
public class RewardVideoManager {

    /** 广告位ID */
    public static String codeId;

    /**
     * 设置广告位ID
     */
    public static void setCodeId(String codeId) {
        // loadRewardVideo reads this on every call, so a change affects only later loads.
        RewardVideoManager.codeId = codeId;
    }

    /**
     * 加载激励视频
     *
     * @param context 用于加载广告的Context，是Activity时作为请求的Activity
     */
    public static void loadRewardVideo(Context context) {
        // A non-Activity context leaves the request's activity null.
        Activity activity = (context instanceof Activity) ? (Activity) context : null;
        CloudSdkManager.loadRewardVideo(new RewardVideoRequestParam.RewardVideoRequestParamBuilder()
                .setAdSenseId(codeId).setLoadMode(0).setActivity(activity).build(), null);
    }

    /**
     * @param listener 激励视频回调
     */
    public static void loadRewardVideoAsync(IRewardVideoListener listener) {
        NativePageRegistry.addRewardVideoListener(new RewardVideoLoadAdapter(listener));
    }

    /**
     * 通过反射回调目标对象中的同名方法
     *
     * @param target 接收回调的目标对象
     */
    public static void loadRewardVideoForTarget(Object target) {
        loadRewardVideoAsync(new RewardVideoListenerProxy(target));
    }

    /**
     * @param listener 激励视频回调
     */
    public static void loadRewardVideoOnUi(IRewardVideoListener listener) {
        // Removal works because a new adapter equals a registered one that wraps an equal
        // listener; for proxies, that means the same target.
        NativePageRegistry.removeRewardVideoListener(new RewardVideoLoadAdapter(listener));
    }

    /**
     * 通过反射回调目标对象中的同名方法
     *
     * @param target 接收回调的目标对象
     */
    public static void loadRewardVideoOnUiForTarget(Object target) {
        loadRewardVideoOnUi(new RewardVideoListenerProxy(target));
    }
}
