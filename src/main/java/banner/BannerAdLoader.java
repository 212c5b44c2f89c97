/*
 * Loads one banner express ad through CloudLoadManager with an empty setting and places the
 * returned view in the given container. The container becomes visible on success and is emptied
 * and set to gone on error. It is held only weakly, so a callback that arrives after the screen is
 * gone does nothing.
 */
package banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.banner.BannerAdListener;
import com.zalbevan.protocol.sdk.setting.IBannerSetting;

import java.lang.ref.WeakReference;

import plugin.bridge.CloudLoadManager;

/**
 * Loads a banner express ad through the ad bridge and shows it in a container: the container shows
 * the banner when one is loaded and is hidden when loading fails.
 */
public final class BannerAdLoader {

    private BannerAdLoader() {
    }

    public static void load(Activity activity, FrameLayout container) {
        if (activity == null || container == null) return;
        // A weak reference, so the pending ad request does not keep the container, and through it
        // the activity's views, alive.
        final WeakReference<FrameLayout> containerRef = new WeakReference<>(container);
        CloudLoadManager.getInstance().loadBannerExpress(activity, new IBannerSetting() {
        }, new BannerAdListener() {
            @Override
            public void onLoaded(View bannerView) {
                FrameLayout target = containerRef.get();
                if (target == null || bannerView == null) return;
                // A view may have only one parent, so it is detached from any previous one before
                // addView.
                if (bannerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                target.removeAllViews();
                target.addView(bannerView);
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(CloudError error) {
                FrameLayout target = containerRef.get();
                if (target == null) return;
                target.removeAllViews();
                target.setVisibility(View.GONE);
            }
        });
    }
}
