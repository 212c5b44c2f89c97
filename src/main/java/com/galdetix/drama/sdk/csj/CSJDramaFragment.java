/*
 * Shows a short drama feed from the DJX SDK inside this fragment by adding the SDK widget's own
 * fragment as a child into base_container. onViewCreated builds the widget at once if the SDK has
 * started, or hands a callback to the initializer that builds it later. createDrawWidget builds at
 * most one widget per fragment instance and wires the unlock, ad-slot and playback callbacks back
 * into this class. Unlocks are confirmed with the ad method, ad views are built on demand through
 * AdLoader, and every playback event goes to the report methods, which send statistics events.
 */
package com.galdetix.drama.sdk.csj;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDrawListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.params.DJXWidgetDrawParams;
import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.R;
import com.galdetix.drama.sdk.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drama.DramaConfigRequester;
import drama.StatisticClient;

import ad.loader.AdLoader;

import drama2.DramaSdkInitializer;

import app.util4.DramaLog;

/**
 * description: 短剧-穿山甲版本
 */
public class CSJDramaFragment extends BaseDramaFragment {

    public static final String TAG = "CSJDramaFragment";

    /**
     * Null until createDrawWidget succeeds, and stays null if the SDK factory returns null;
     * refreshWidget and onDestroy act on it only when it is set.
     */
    public IDJXWidget drawWidget;
    /**
     * 是否隐藏返回按钮
     * true：隐藏， false：展示
     */
    public boolean hideBack = false;

    /**
     * Each holds the container made by the latest call of its provider method; every call replaces
     * the reference with a new layout.
     */
    public FrameLayout drawBoxBannerContainer;
    public FrameLayout detailBannerContainer;

    public CSJDramaFragment() {
    }

    public CSJDramaFragment(IDramaComponent.PAGE page) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout supplies base_container, the view the widget's child fragment is
        // added into.
        return inflater.inflate(R.layout.fragment_drama_base, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawWidget != null) {
            drawWidget.destroy();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 设置黑色背景
        view.setBackgroundColor(Color.BLACK);
        DramaLog.debug(TAG, "onViewCreated: " + isAdded());
        // The deferred path can run after the fragment has been detached, which is why
        // createDrawWidget checks isAdded before doing anything.
        if (DJXSdk.isStartSuccess()) {
            createDrawWidget(view.getContext());
        } else {
            DramaSdkInitializer.initAndStart(() -> createWidgetWhenReady(view));
        }
        // 上报
        StatisticClient.getInstance().getClient().newPropEvent("show")
                .setPageName("homePage_csj")
                .send();
    }

    private void createWidgetWhenReady(View view) {
        createDrawWidget(view.getContext());
    }

    public final void createDrawWidget(Context context) {
        // getChildFragmentManager cannot be used on a detached fragment, and a late callback from
        // the initializer can arrive after detachment.
        if (!isAdded()) {
            return;
        }
        // A widget built for an earlier view is kept; its child fragment is re-attached to the
        // new container by the child fragment manager.
        if (drawWidget != null) {
            return;
        }
        // The free episode count here and in the draw params below both come from
        // DramaConfigRequester.getFreeNum, so the two configs agree on it.
        DJXDramaDetailConfig detailConfig = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, DramaConfigRequester.getFreeNum(),
                new IDJXDramaUnlockListener() {

                    @Override
                    public void showCustomAd(@NonNull DJXDrama drama, @NonNull CustomAdCallback customAdCallback) {
                        DramaLog.debug(TAG, "showCustomAd");
                        // The SDK's callback is passed to the reward ad loader together with the
                        // configured ad id.
                        AdLoader.loadUnlockRewardAd(getActivity(), DramaConfigRequester.getJlspId(), customAdCallback);
                    }

                    @Override
                    public void unlockFlowEnd(@NonNull DJXDrama drama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {
                        DramaLog.debug(TAG, "unlockFlowEnd: " + unlockErrorStatus);
                        // A null error status is the only case shown as success; any non-null
                        // status shows the failure toast.
                        if (unlockErrorStatus == null) {
                            Toast.makeText(DramaSdk.getApp(), "解锁成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DramaSdk.getApp(), "解锁失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void unlockFlowStart(@NonNull DJXDrama drama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {
                        DramaLog.debug(TAG, "unlockFlowStart");
                        // The unlock is confirmed at once without asking the user, unlocking
                        // getUnlockNum episodes of this drama with the ad method.
                        unlockCallback.onConfirm(new DJXDramaUnlockInfo(drama.id, DramaConfigRequester.getUnlockNum(), DJXDramaUnlockMethod.METHOD_AD, false, null, false));
                    }
                });
        detailConfig.adCustomProvider(new IDJXDramaAdCustomProvider() {

            @Nullable
            @Override
            public View getDrawBoxAdBannerView() {
                DramaLog.debug(TAG, "getDrawBoxAdBannerView");
                // Returning null gives the SDK no banner for this slot, so the ad loader is never
                // called when the flag is off.
                if (!DramaConfigRequester.isXxlRangeOne()) {
                    return null;
                }
                // context is the parameter of createDrawWidget, captured when the widget was
                // built, not the context at the time the SDK asks for the view.
                drawBoxBannerContainer = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                drawBoxBannerContainer.setLayoutParams(layoutParams);
                drawBoxBannerContainer.setBackgroundColor(Color.BLACK);
                AdLoader.loadNativeExpressAd(getActivity(), drawBoxBannerContainer, DramaConfigRequester.getXxlId());
                return drawBoxBannerContainer;
            }

            @Nullable
            @Override
            public View getDetailAdBannerView() {
                DramaLog.debug(TAG, "getDetailAdBannerView");
                // Same pattern as the draw box banner, gated by a separate config flag.
                if (!DramaConfigRequester.isXxlRangeTwo()) {
                    return null;
                }
                detailBannerContainer = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                detailBannerContainer.setLayoutParams(layoutParams);
                detailBannerContainer.setBackgroundColor(Color.BLACK);
                AdLoader.loadNativeExpressAd(getActivity(), detailBannerContainer, DramaConfigRequester.getXxlId());
                return detailBannerContainer;
            }

            @Nullable
            @Override
            public IDJXCustomView getDetailAdDrawView() {
                DramaLog.debug(TAG, "getDetailAdDrawView");
                // isXxlOpenDraw gates both this view and getDetailDrawAdPositions, so positions
                // are only supplied when a view can be supplied.
                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }
                return new IDJXCustomView() {
                    @Override
                    public void onDestroy() {
                        DramaLog.debug(TAG, "IDJXCustomView->onDestroy");
                    }

                    @Override
                    public void createHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->createHolder");
                    }

                    @Override
                    public void selectHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->selectHolder");
                    }

                    @Nullable
                    @Override
                    public View bindHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->bindHolder");
                        // Every bind builds a new full-screen container and starts a new draw ad
                        // load into it; nothing is reused between positions.
                        FrameLayout frameLayout = new FrameLayout(context);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        frameLayout.setLayoutParams(layoutParams);
                        frameLayout.setBackgroundColor(Color.BLACK);
                        AdLoader.loadDrawAd(getActivity(), frameLayout, DramaConfigRequester.getXxlDrawId());
                        return frameLayout;
                    }

                    @Override
                    public void notifyListener(IDJXNotifyListener listener) {
                        DramaLog.debug(TAG, "IDJXCustomView->notifyListener");
                    }
                };
            }

            @Nullable
            @Override
            public List<Integer> getDetailDrawAdPositions() {
                DramaLog.debug(TAG, "getDetailDrawAdPositions");
                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }
                // The positions are the first 100 multiples of the frequency, e.g. a frequency of
                // 5 gives 5, 10, 15, up to 500; a frequency of 0 gives 100 zeros.
                int freq = DramaConfigRequester.getXxlDrawFrequency();
                List<Integer> list = new ArrayList<>();
                for (int i = 1; i <= 100; i++) {
                    list.add(freq * i);
                }
                DramaLog.debug(TAG, "广告位置：" + list);
                return list;
            }
        });
        // One listener instance is given both to the detail config and to the draw params, so
        // detail and feed playback feed the same report methods.
        IDJXDramaListener enableDramaListener = new IDJXDramaListener() {
            @Override
            public void onDJXVideoCompletion(Map<String, Object> map) {
                reportVideoComplete(map);
            }

            @Override
            public void onDJXVideoContinue(Map<String, Object> map) {
                reportVideoRestart(map);
            }

            @Override
            public void onDJXVideoPause(Map<String, Object> map) {
                reportVideoPause(map);
            }

            @Override
            public void onDJXVideoPlay(Map<String, Object> map) {
                reportVideoPlay(map);
            }
        };
        detailConfig.listener(enableDramaListener)
                .hideFavorButton(true)
                .hideLikeButton(true);

        // hideClose reads hideBack here, once, so setHideBack only affects widgets built after it
        // is called.
        DJXWidgetDrawParams params = DJXWidgetDrawParams.obtain()
                .drawChannelType(3)
                .dramaFree(DramaConfigRequester.getFreeNum()) // 设置免费集数
                .hideClose(hideBack, null) // 隐藏返回按钮
                .hideFavorButton(true) // 隐藏收藏按钮
                .hideLikeButton(true) // 隐藏点赞按钮
                .enableRefresh(true) // 是否支持刷新
                .dramaListener(enableDramaListener)
                .listener(new IDJXDrawListener() {
                    @Override
                    public void onDJXVideoCompletion(Map<String, Object> map) {
                        reportVideoComplete(map);
                    }

                    @Override
                    public void onDJXVideoContinue(Map<String, Object> map) {
                        reportVideoRestart(map);
                    }

                    @Override
                    public void onDJXVideoPause(Map<String, Object> map) {
                        reportVideoPause(map);
                    }

                    @Override
                    public void onDJXVideoPlay(Map<String, Object> map) {
                        reportVideoPlay(map);
                    }

                }) // 播放事件监听器
                .detailConfig(detailConfig);

        // A negative offset leaves the SDK's default title margin; otherwise 10 is added, e.g. an
        // offset of 40 gives a margin of 50.
        if (getTopOffset() >= 0) {
            params.titleTopMargin(getTopOffset() + 10); // 设置顶部距离
        }
        // If the factory returns null, drawWidget stays null, so a later call to createDrawWidget
        // will try to build it again.
        drawWidget = DJXSdk.factory().createDraw(params);
        if (drawWidget != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.base_container, drawWidget.getFragment());
            // The build can run from the initializer's callback after the state has been saved,
            // when a plain commit would throw; this commit is allowed to lose state instead.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each report method wraps the SDK's event map in a VideoEntity and sends its map as extras
     * under page name videoPage_csj; only the event name and type differ.
     */
    public final void reportVideoComplete(Map<String, Object> map) {
        StatisticClient.getInstance().getClient().newPropEvent("show")
                .setPageName("videoPage_csj")
                .setType("complete")
                .addExtras(new VideoEntity(map).toMap())
                .send();
    }

    public final void reportVideoRestart(Map<String, Object> map) {
        StatisticClient.getInstance().getClient().newPropEvent("click")
                .setPageName("videoPage_csj")
                .setType("restart")
                .addExtras(new VideoEntity(map).toMap())
                .send();
    }

    public final void reportVideoPause(Map<String, Object> map) {
        StatisticClient.getInstance().getClient().newPropEvent("click")
                .setPageName("videoPage_csj")
                .setType("pause")
                .addExtras(new VideoEntity(map).toMap())
                .send();
    }

    public final void reportVideoPlay(Map<String, Object> map) {
        // The entity is built once so the statistics event and the play listeners receive the same
        // data.
        VideoEntity videoEntity = new VideoEntity(map);
        StatisticClient.getInstance().getClient().newPropEvent("show")
                .setPageName("videoPage_csj")
                .setType("start")
                .addExtras(videoEntity.toMap())
                .send();
        // Null entries in the registered listener list are skipped rather than called.
        for (DramaSdk.VideoPlayListener listener : DramaSdk.getVideoListeners()) {
            if (listener != null) {
                listener.onPlayStart(videoEntity);
            }
        }
    }

    /**
     * 刷新
     */
    public void refreshWidget() {
        // Does nothing before the widget exists or if the factory returned null.
        if (drawWidget != null) {
            drawWidget.refresh();
        }
    }


    /**
     * 显示隐藏变化
     *
     * @param hidden True if the fragment is now hidden, false otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Must be called before createDrawWidget runs for the value to reach the close button setting.
     */
    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }
}
