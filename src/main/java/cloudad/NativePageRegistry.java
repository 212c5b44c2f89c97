package cloudad;

import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;
import com.zalbevan.shell.sdk.push.PushLoadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import plugin.bridge.CloudLoadManager;

/**
 * Listeners of ads that the ad plugin starts by itself (rewarded videos opened from a link, push
 * ads). Reward video listeners are kept here and registered with the plugin's load manager.
 */
public class NativePageRegistry {

    private static final List<RewardVideoLoadListener> rewardVideoListeners = new CopyOnWriteArrayList<>();
    private static volatile PushLoadListener pushListener;

    public static void addRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener == null) {
            return;
        }
        if (!rewardVideoListeners.contains(listener)) {
            rewardVideoListeners.add(listener);
        }
        CloudLoadManager.getInstance().registerRewardVideoLoadListener(listener);
    }

    /**
     * Removes the registered listener equal to the given one (listeners may compare by what they
     * wrap).
     */
    public static void removeRewardVideoListener(RewardVideoLoadListener listener) {
        if (listener == null) {
            return;
        }
        int index = rewardVideoListeners.indexOf(listener);
        RewardVideoLoadListener registered = index >= 0 ? rewardVideoListeners.get(index) : listener;
        rewardVideoListeners.remove(registered);
        CloudLoadManager.getInstance().unregisterRewardVideoLoadListener(registered);
    }

    public static List<RewardVideoLoadListener> getRewardVideoListeners() {
        return rewardVideoListeners;
    }

    public static PushLoadListener getPushListener() {
        return pushListener;
    }

    public static void setPushListener(PushLoadListener listener) {
        pushListener = listener;
    }
}
