/*
 * Embeds the drama SDK's home widget in this fragment. It configures unlocking episodes by
 * watching ads, custom banner and draw ad slots, and forwarding SDK events to the app. Once the
 * view exists, the widget is built at once or after SDK start. initDramaHome then builds a detail
 * config with an unlock listener, an ad provider and an event listener, and adds the widget's
 * fragment as a child in base_container. Lifecycle and visibility calls are passed on to that
 * child fragment. The ad provider sets the banner container fields, and the page-change listener
 * reuses them. Each event is sent to every non-null listener in DramaSdk.getStaticListener(),
 * tagged with a statistics page.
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
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;
import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.R;
import com.galdetix.drama.sdk.VideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drama.DramaConfigRequester;

import ad.loader.AdLoader;

import drama2.DramaSdkInitializer;

import app.util4.DramaLog;
import app.util4.ToastUtil2;

/**
 * 短剧首页
 */
public class CSJDramaHomeFragment extends BaseDramaFragment {
    public static final String TAG = "CSJDramaHomeFragment";
    /**
     * Stays null until initDramaHome creates a widget. Each lifecycle forwarder below checks it
     * for null, so calls that arrive before the SDK has started do nothing.
     */
    public IDJXWidget widget;
    /**
     * Holds the most recent draw-box banner container made by getDrawBoxAdBannerView. Its ad is
     * loaded as soon as it is created.
     */
    public FrameLayout drawBoxLayout;
    /**
     * Holds the most recent detail-page banner container. It is only non-null after
     * getDetailAdBannerView has passed its config check. onDJXPageChange loads a fresh native ad
     * into it on every page flip.
     */
    public FrameLayout detailBannerLayout;
    public boolean hideBack = false;

    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain R.id.base_container, because initDramaHome adds the
        // widget fragment there. attachToRoot is false because the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_drama_base, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The widget is released after the fragment's own teardown. The null check covers the case
        // where the SDK never started or createDramaHome returned null.
        if (widget != null) {
            widget.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DramaLog.debug(TAG, "onHiddenChanged:" + hidden);
        if (widget != null) {
            // The widget's fragment is a child of this one. Hiding or showing this fragment is
            // passed to it explicitly so its playback can react.
            widget.getFragment().onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DramaLog.debug(TAG, "onPause");
        if (widget != null) {
            // Forwards pause and resume to the widget fragment directly, so video playback follows
            // this fragment's state.
            widget.getFragment().onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DramaLog.debug(TAG, "onResume");
        if (widget != null) {
            widget.getFragment().onResume();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(Color.BLACK);
        DramaLog.debug(TAG, "onViewCreated: " + isAdded());
        // When the SDK has not started, the view is captured in a lambda and initDramaHome runs
        // only after start. By then the fragment may already be detached, which initDramaHome
        // guards against.
        if (DJXSdk.isStartSuccess()) {
            // SDK 已启动：直接初始化短剧首页
            initDramaHome(view.getContext());
        } else {
            // SDK 未启动：启动完成后再初始化短剧首页
            DramaSdkInitializer.initAndStart(() -> initDramaHomeWhenReady(view));
        }
    }

    /**
     * Thin adapter so the start callback can pass the view and take its context.
     */
    private void initDramaHomeWhenReady(View view) {
        initDramaHome(view.getContext());
    }

    public final void initDramaHome(Context context) {
        // getActivity() and getChildFragmentManager() both need an attached fragment. A start
        // callback that arrives after detach therefore returns silently here, and no widget is
        // created.
        if (!isAdded()) {
            return;
        }
        // MODE_SPECIFIC lets the app supply its own unlock ad. The number of free episodes comes
        // from DramaConfigRequester.
        DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, DramaConfigRequester.getFreeNum(), new IDJXDramaUnlockListener() {

            @Override
            public void showCustomAd(@NonNull DJXDrama djxDrama, @NonNull CustomAdCallback customAdCallback) {
                DramaLog.debug(TAG, "showCustomAd");
                // The SDK's callback is handed to the ad loader, which reports the reward result
                // back to the SDK. That result decides whether the unlock succeeds.
                AdLoader.loadUnlockRewardAd(getActivity(), DramaConfigRequester.getJlspId(), customAdCallback);
            }

            @Override
            public void unlockFlowEnd(@NonNull DJXDrama djxDrama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> map) {
                DramaLog.debug(TAG, "unlockFlowEnd: " + unlockErrorStatus);
                // A null error status is the success case. Any non-null status shows the long
                // failure toast on the activity instead.
                if (unlockErrorStatus == null) {
                    Toast.makeText(DramaSdk.getApp(), "解锁成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil2.showToast(getActivity(), "奖励未到账，剧情解锁失败", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void unlockFlowStart(@NonNull DJXDrama djxDrama, @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> map) {
                DramaLog.debug(TAG, "unlockFlowStart");
                // Confirms at once, with no prompt to the user. This unlocks getUnlockNum()
                // episodes of this drama using the ad method.
                unlockCallback.onConfirm(new DJXDramaUnlockInfo(djxDrama.id,
                        DramaConfigRequester.getUnlockNum(), DJXDramaUnlockMethod.METHOD_AD, false,
                        null, false));
            }
        });

        // 广告自定义通道
        config.adCustomProvider(new IDJXDramaAdCustomProvider() {
            @Nullable
            @Override
            public View getDetailAdBannerView() {
                DramaLog.debug(TAG, "getDetailAdBannerView");
                // Returning null leaves the detail page without a bottom banner. In that case
                // detailBannerLayout keeps whatever value it had before.
                if (!DramaConfigRequester.isXxlRangeTwo()) {
                    DramaLog.error(TAG, "getDetailAdBannerView 拦截");
                    return null;
                }
                // 详情页底部广告容器，广告在翻页时加载
                detailBannerLayout = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                // Full width and wrap-content height, so the container takes the height of the ad
                // loaded into it later.
                detailBannerLayout.setLayoutParams(layoutParams);
                detailBannerLayout.setBackgroundColor(Color.BLACK);
                return detailBannerLayout;
            }

            @Nullable
            @Override
            public List<Integer> getDetailDrawAdPositions() {
                DramaLog.debug(TAG, "getDetailDrawAdPositions");
                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }
                // 广告位置为间隔的 1 到 100 倍
                int frequency = DramaConfigRequester.getXxlDrawFrequency();
                List<Integer> positions = new ArrayList<>();
                // The loop always makes 100 positions. For example, a frequency of 5 gives 5, 10,
                // ..., 500, and a frequency of 0 gives one hundred zeros.
                for (int i = 1; i <= 100; i++) {
                    positions.add(frequency * i);
                }
                DramaLog.debug(TAG, "广告位置：" + positions);
                return positions;
            }

            @Nullable
            @Override
            public IDJXCustomView getDetailAdDrawView() {
                DramaLog.debug(TAG, "getDetailAdDrawView");
                // Uses the same switch as getDetailDrawAdPositions, so positions and views are
                // either both offered or both withheld.
                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }
                return new IDJXCustomView() {
                    @Nullable
                    @Override
                    public View bindHolder(int position, int viewType) {
                        DramaLog.debug(TAG, "IDJXCustomView->bindHolder");
                        // 动态创建广告容器FrameLayout
                        FrameLayout frameLayout = new FrameLayout(context);
                        // 容器的布局参数为MATCH_PARENT
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER; // 子容器居中
                        frameLayout.setLayoutParams(layoutParams);
                        frameLayout.setBackgroundColor(Color.BLACK);
                        AdLoader.loadDrawAd(getActivity(), frameLayout, DramaConfigRequester.getXxlDrawId());
                        return frameLayout;
                    }

                    // createHolder, selectHolder, notifyListener and onDestroy only log. No ad
                    // state is kept per holder.
                    @Override
                    public void createHolder(int position, int viewType) {
                        DramaLog.debug(TAG, "IDJXCustomView->createHolder");
                    }

                    @Override
                    public void selectHolder(int position, int viewType) {
                        DramaLog.debug(TAG, "IDJXCustomView->selectHolder");
                    }

                    @Override
                    public void notifyListener(IDJXNotifyListener idjxNotifyListener) {
                        DramaLog.debug(TAG, "IDJXCustomView->notifyListener");
                    }

                    @Override
                    public void onDestroy() {
                        DramaLog.debug(TAG, "IDJXCustomView->onDestroy");
                    }
                };
            }

            @Nullable
            @Override
            public View getDrawBoxAdBannerView() {
                DramaLog.debug(TAG, "getDrawBoxAdBannerView");
                // Unlike the detail banner, this container gets its ad right away instead of
                // waiting for a page change.
                if (!DramaConfigRequester.isXxlRangeOne()) {
                    DramaLog.error(TAG, "getDrawBoxAdBannerView 拦截");
                    return null;
                }
                drawBoxLayout = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                drawBoxLayout.setLayoutParams(layoutParams);
                drawBoxLayout.setBackgroundColor(Color.BLACK);
                AdLoader.loadNativeExpressAd(getActivity(), drawBoxLayout, DramaConfigRequester.getXxlId());
                return drawBoxLayout;
            }
        });

        config.listener(new IDJXDramaListener() {
            @Override
            public void onDJXPageChange(int pageIndex, Map<String, Object> extraMap) {
                super.onDJXPageChange(pageIndex, extraMap);
                // Skipped until a detail banner container exists. Every page change replaces the
                // ad in the latest container with a new native ad.
                if (detailBannerLayout != null) {
                    AdLoader.loadNativeExpressAd(getActivity(), detailBannerLayout, DramaConfigRequester.getXxlId());
                }
            }

            @Override
            public void onDJXRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                super.onDJXRequestFail(code, msg, map);
                // All detail-config events are tagged DETAIL_PAGE. Only the home item click below
                // is tagged THEATER_PAGE.
                dispatchRequestFail(code, msg, map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXRequestStart(@Nullable Map<String, Object> map) {
                super.onDJXRequestStart(map);
                dispatchRequestStart(IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXRequestSuccess(List<Map<String, Object>> dramas) {
                super.onDJXRequestSuccess(dramas);
                dispatchRequestSuccess(dramas, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXVideoCompletion(Map<String, Object> map) {
                // Unlike the request callbacks above, the video callbacks do not call super and
                // only dispatch.
                dispatchVideoCompletion(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXVideoContinue(Map<String, Object> map) {
                dispatchVideoContinue(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXVideoPause(Map<String, Object> map) {
                dispatchVideoPause(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXVideoPlay(Map<String, Object> map) {
                dispatchVideoPlay(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }
        }).hideFavorButton(true).hideLikeButton(true).hideRewardDialog(DramaConfigRequester.isHideRewardDialog());
        // The top offset is the base class's getTopOffset() plus 10. The back button is always
        // hidden and the change button is always shown, whatever hideBack holds.
        DJXWidgetDramaHomeParams params = DJXWidgetDramaHomeParams.obtain(config)
                // 顶部偏移
                .setTopOffset(getTopOffset() + 10)
                // 设置false：隐藏返回按钮
                .showBackBtn(false)
                .listener(new IDJXDramaHomeListener() {
                    @Override
                    public void onItemClick(DJXDrama item, @Nullable Map<String, Object> extraMap) {
                        super.onItemClick(item, extraMap);
                        dispatchItemClick(item, IDramaComponent.STATISTICS_PAGE.THEATER_PAGE);
                    }

                })
                .showChangeBtn(true);
        // A repeat call first removes the old widget fragment from the container and destroys it.
        // Without this, two home fragments would stack in base_container.
        if (widget != null) {
            // Allowing state loss lets the transaction go through even when init runs from the
            // asynchronous start callback after the state has been saved.
            getChildFragmentManager().beginTransaction().remove(widget.getFragment()).commitAllowingStateLoss();
            widget.destroy();
        }
        // createDramaHome may return null. In that case no fragment is added, and widget stays
        // null for every forwarder.
        widget = DJXSdk.factory().createDramaHome(params);
        if (widget != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.base_container, widget.getFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public final void dispatchItemClick(DJXDrama item, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onDramaHomeItemClick");
        // Built from the SDK drama object, unlike the video dispatchers, which build from the
        // event map.
        VideoEntity videoEntity = new VideoEntity(item);
        // Null entries in the listener collection are skipped. Every other listener receives the
        // same VideoEntity instance.
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onDramaHomeItemClick(statistics_page, videoEntity);
            }
        }
    }

    public final void dispatchVideoCompletion(Map<String, Object> map, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoCompletion " + statistics_page);
        // Writes "source" = "feed" into the SDK's own map before wrapping it. Only completion and
        // play do this; continue and pause pass the map unchanged.
        map.put("source", "feed");
        VideoEntity videoEntity = new VideoEntity(map);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideoCompletion(statistics_page, videoEntity);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DramaLog.debug(TAG, "setUserVisibleHint:" + isVisibleToUser);
        if (widget != null) {
            widget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    public final void dispatchVideoContinue(Map<String, Object> map, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoContinue");
        VideoEntity videoEntity = new VideoEntity(map);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideoContinue(statistics_page, videoEntity);
            }
        }
    }

    public final void dispatchVideoPause(Map<String, Object> map, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoPause");
        VideoEntity videoEntity = new VideoEntity(map);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideoPause(statistics_page, videoEntity);
            }
        }
    }

    public final void dispatchVideoPlay(Map<String, Object> map, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoPlay " + statistics_page);
        map.put("source", "feed");
        VideoEntity videoEntity = new VideoEntity(map);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideoPlay(statistics_page, videoEntity);
            }
        }
    }

    public final void dispatchRequestFail(int code, String msg, Map<String, Object> map, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoRequestFail " + statistics_page);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                // The map is passed through unchanged and may be null, as the SDK callback allows.
                listener.onVideRequestFail(statistics_page, code, msg, map);
            }
        }
    }

    /**
     * Carries no request data, only the page tag. The SDK's map is dropped at this step.
     */
    public final void dispatchRequestStart(IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoRequest " + statistics_page);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideRequestStart(statistics_page);
            }
        }
    }

    /**
     * The SDK's list of drama maps is passed through as is, without being converted to
     * VideoEntity.
     */
    public final void dispatchRequestSuccess(List<Map<String, Object>> dramas, IDramaComponent.STATISTICS_PAGE statistics_page) {
        DramaLog.debug(TAG, "onVideoRequestSuccess " + statistics_page);
        for (DramaSdk.StaticListener listener : DramaSdk.getStaticListener()) {
            if (listener != null) {
                listener.onVideRequestSuccess(statistics_page, dramas);
            }
        }
    }

    /**
     * Does nothing until a widget exists. Otherwise the SDK reloads the home content in place,
     * without rebuilding the fragment.
     */
    public void refreshWidget() {
        if (widget != null) {
            widget.refresh();
        }
    }
}
