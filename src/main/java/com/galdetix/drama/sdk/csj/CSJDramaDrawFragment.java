/*
 * Hosts a short-drama Draw feed widget from the DJX SDK inside this fragment, and waits to build
 * it until the SDK reports a successful start. loadDraw builds a detail-page config and Draw
 * params, then creates the widget and adds its fragment as a child under base_container. Before
 * adding, it removes and destroys any widget built earlier. The unlock flow uses reward ads, and
 * custom banner and inline Draw ad views come from the ad provider. Lifecycle and visibility calls
 * are passed on to the widget's fragment. Playback and request events are wrapped and sent to
 * every non-null DramaSdk static listener, tagged with DRAW_PAGE or DETAIL_PAGE.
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

import ad.loader.AdLoader;

import drama2.DramaSdkInitializer;

import app.util4.DramaLog;

import app.util4.ToastUtil2;

/**
 * Holds one widget at a time; the fields below are shared between loadDraw's callbacks and the
 * lifecycle methods.
 */
public class CSJDramaDrawFragment extends BaseDramaFragment {
    public static final String TAG = "CSJDramaDrawFragment";
    /**
     * Null until loadDraw creates it, and stays null if the factory returns null; every method
     * that forwards to it checks for null first.
     */
    public IDJXWidget widget;
    /**
     * Rebuilt on each loadDraw call, including the hideClose value read from hideBack at that
     * moment.
     */
    public DJXWidgetDrawParams drawParams;
    /**
     * Set by getDetailAdBannerView and read by the detail listener's page-change handler to load a
     * native express ad into it; it keeps its previous value, null if never set, when the
     * range-two check fails.
     */
    public FrameLayout bannerContainer;
    /**
     * Set by getDrawBoxAdBannerView and read by the Draw listener's page-change handler; it is not
     * the local container of the same name created in bindHolder.
     */
    public FrameLayout drawBoxContainer;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout must contain base_container, because loadDraw adds the widget fragment there;
        // attachToRoot is false because the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_drama_base, container, false);
    }

    /**
     * 销毁
     */
    @Override
    public void onDestroy() {
        // Destroying the widget after the base teardown releases the SDK widget together with this
        // fragment; when no widget was built this is a no-op.
        super.onDestroy();
        if (widget != null)
            widget.destroy();
    }

    /**
     * 隐藏
     *
     * @param hidden hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DramaLog.debug(TAG, "onHiddenChanged:" + hidden);
        if (widget != null) {
            // The framework does not call onHiddenChanged on child fragments when a parent is
            // shown or hidden, so the hidden state is handed to the widget fragment here.
            widget.getFragment().onHiddenChanged(hidden);
        }
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        DramaLog.debug(TAG, "onPause");
        // The widget exists only after loadDraw has run, so pause before the SDK starts does
        // nothing.
        if (widget != null) {
            widget.getFragment().onPause();
        }
    }

    /**
     * 恢复
     */
    @Override
    public void onResume() {
        DramaLog.debug(TAG, "onResume");
        super.onResume();
        // Resume follows the base call, so this fragment is already resumed when the widget
        // fragment is told.
        if (widget != null) {
            widget.getFragment().onResume();
        }
    }

    /**
     * Read only inside loadDraw through hideClose, so it has to be set through setHideBack before
     * the view is created or before the next loadDraw to take effect.
     */
    public boolean hideBack = false;

    /**
     * 视图创建
     *
     * @param view               view
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The black background shows while the SDK starts and before the widget fragment draws.
        view.setBackgroundColor(Color.BLACK);
        DramaLog.debug(TAG, "onViewCreated: " + isAdded());
        // SDK 尚未启动成功时，等待启动完成后再加载
        // Defer loading until the SDK has started
        if (DJXSdk.isStartSuccess()) {
            loadDraw(view.getContext());
        }else {
            // The lambda keeps the root view so the context is taken when the start completes; if
            // the fragment is detached by then, the isAdded check in loadDraw stops the load.
            DramaSdkInitializer.initAndStart(() -> loadDrawLater(view));
        }
    }

    private void loadDrawLater(View rootView) {
        loadDraw(rootView.getContext());
    }

    /**
     * Can run more than once; each run builds new configs, replaces the widget, and resets the
     * containers as the SDK asks for ad views again.
     */
    public final void loadDraw(Context context) {
        // Stops before using the child fragment manager, which needs the fragment to be attached,
        // for example when a deferred start completes after detach.
        if (!isAdded()) return;
        //创建短剧详情页配置
        //Create a drama details page configuration
        DJXDramaDetailConfig config = DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, DramaConfigRequester.getFreeNum(), new IDJXDramaUnlockListener() {
            /**
             * 开始解锁流程
             * Start the unlock process
             */
            @Override
            public void unlockFlowStart(@NonNull DJXDrama djxDrama,
                                        @NonNull UnlockCallback unlockCallback, @Nullable Map<String, ?> customMap) {
                DramaLog.debug(TAG, "unlockFlowStart");
                // Each unlock covers the configured number of episodes of this drama through the
                // ad method; the other arguments are passed as literal false and null.
                DJXDramaUnlockInfo unlockInfo = new DJXDramaUnlockInfo(
                        djxDrama.id,
                        DramaConfigRequester.getUnlockNum(),
                        DJXDramaUnlockMethod.METHOD_AD, false,
                        null, false);
                // Confirming right away skips any extra prompt of our own and lets the SDK
                // continue to the ad step.
                unlockCallback.onConfirm(unlockInfo);
            }

            /**
             * 展示自定义广告
             * Show custom advertisements
             */
            @Override
            public void showCustomAd(@NonNull final DJXDrama djxDrama,
                                     @NonNull final CustomAdCallback customAdCallback) {
                DramaLog.debug(TAG, "showCustomAd");
                // The SDK's CustomAdCallback is handed to AdLoader together with the reward ad id,
                // so the ad load can report back to the SDK through it.
                AdLoader.loadUnlockRewardAd(getActivity(), DramaConfigRequester.getJlspId(), customAdCallback);
            }

            /**
             * 解锁流程完成回调
             * Unlock process completion callback
             *
             * @param unlockErrorStatus 可能的错误码。[UnlockErrorStatus]为null时代表解锁成功
             *                          Possible error codes. When [UnlockErrorStatus] is null, it means that the
             *                          unlocking is successful.
             */
            @Override
            public void unlockFlowEnd(@NonNull DJXDrama djxDrama,
                                      @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> customMap) {
                DramaLog.debug(TAG, "unlockFlowEnd: " + unlockErrorStatus);
                // A null status means success, as stated above; any non-null status shows the
                // failure toast through the activity.
                if (unlockErrorStatus == null) {
                    Toast.makeText(DramaSdk.getApp(), "解锁成功", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil2.showToast(getActivity(), "奖励未到账，剧情解锁失败", Toast.LENGTH_LONG);
                }
            }
        });
        config.adCustomProvider(new IDJXDramaAdCustomProvider() {
            /**
             * 获取短剧详情页底部广告区域的 View
             * Get the view of the advertising area at the bottom of the short drama details page
             */
            @Override
            public View getDetailAdBannerView() {
                DramaLog.debug(TAG, "getDetailAdBannerView");
                // Returning null tells the SDK there is no bottom banner, and bannerContainer is
                // left as it was.
                if (!DramaConfigRequester.isXxlRangeTwo()) {
                    DramaLog.error(TAG, "getDetailAdBannerView 拦截");
                    return null;
                }
                // A new container is made on each request and replaces the field, so later page
                // changes load ads into the newest banner.
                bannerContainer = new FrameLayout(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER;
                bannerContainer.setLayoutParams(params);

                //设置黑色背景
                //Set a black background
                bannerContainer.setBackgroundColor(Color.BLACK);
                return bannerContainer;
            }

            /**
             * 获取短剧详情页内嵌的 Draw 广告承载 View
             * Get the view that carries the Draw advertisement inside the short drama details page
             */
            @Nullable
            @Override
            public IDJXCustomView getDetailAdDrawView() {
                DramaLog.debug(TAG, "getDetailAdDrawView");

                // The same switch gates getDetailDrawAdPositions, so inline Draw ads are either
                // fully on or fully off.
                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }

                return new IDJXCustomView() {
                    @Override
                    public void createHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->createHolder");
                    }

                    @Nullable
                    @Override
                    public View bindHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->bindHolder");
                        // This local container is separate from the field of the same name, so
                        // page-change handlers never reload ads into inline Draw slots.
                        FrameLayout drawBoxContainer = new FrameLayout(context);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                        );
                        params.gravity = Gravity.CENTER;
                        drawBoxContainer.setLayoutParams(params);

                        //设置黑色背景
                        //Set a black background
                        drawBoxContainer.setBackgroundColor(Color.BLACK);

                        // A fresh container and ad load happen on every bind, so a slot bound
                        // again gets a new ad request.
                        AdLoader.loadDrawAd(getActivity(), drawBoxContainer, DramaConfigRequester.getXxlDrawId());
                        return drawBoxContainer;
                    }

                    @Override
                    public void selectHolder(int position, int total) {
                        DramaLog.debug(TAG, "IDJXCustomView->selectHolder");
                    }

                    @Override
                    public void notifyListener(IDJXNotifyListener listener) {
                        DramaLog.debug(TAG, "IDJXCustomView->notifyListener");
                    }

                    @Override
                    public void onDestroy() {
                        DramaLog.debug(TAG, "IDJXCustomView->onDestroy");
                    }
                };
            }

            /**
             * 获取短剧详情页内嵌 Draw 广告的位置，按配置的频率生成前 100 个位置
             * Get the positions of the inline Draw ads, the first 100 multiples of the configured frequency
             */
            @Nullable
            @Override
            public List<Integer> getDetailDrawAdPositions() {
                DramaLog.debug(TAG, "getDetailDrawAdPositions");

                if (!DramaConfigRequester.isXxlOpenDraw()) {
                    return null;
                }

                // Positions are frequency times 1 to 100; for example, a frequency of 5 gives 5,
                // 10, 15 up to 500, and a frequency of 0 gives a list of 100 zeros.
                int frequency = DramaConfigRequester.getXxlDrawFrequency();
                List<Integer> list = new ArrayList<>();
                for (int i = 1; i <= 100; i++) {
                    list.add(frequency * i);
                }
                DramaLog.debug(TAG, "广告位置：" + list);
                return list;
            }

            /**
             * 获取短剧详情页内嵌短剧滑窗（底部滑窗–看过本剧）内 Banner 广告区域的 View
             * Get the Banner of the built-in drama slide window (bottom slide window-watching this drama) on the drama details page The view of the ad area
             */
            @Override
            public View getDrawBoxAdBannerView() {
                DramaLog.debug(TAG, "getDrawBoxAdBannerView");

                // Range one gates the slide-window banner, just as range two gates the detail
                // bottom banner.
                if (!DramaConfigRequester.isXxlRangeOne()) {
                    DramaLog.error(TAG, "getDrawBoxAdBannerView 拦截");
                    return null;
                }

                // Replaces the field on each request, so the Draw page-change handler loads into
                // the latest slide-window banner.
                drawBoxContainer = new FrameLayout(context);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER;
                drawBoxContainer.setLayoutParams(params);

                //设置黑色背景
                //Set a black background
                drawBoxContainer.setBackgroundColor(Color.BLACK);
                return drawBoxContainer;
            }
        });
        // One listener instance serves both the detail config and the Draw params' dramaListener,
        // and it tags its events as DETAIL_PAGE.
        IDJXDramaListener listener = new IDJXDramaListener() {
            /**
             * 短剧详情页翻页
             * Page change on the short drama details page
             */
            @Override
            public void onDJXPageChange(int page, Map<String, Object> map) {
                super.onDJXPageChange(page, map);
                //翻页时为详情页底部 Banner 加载广告
                //Load the ad of the details page bottom banner on page change
                if (bannerContainer != null) {
                    // The banner is loaded again on every detail page change, and only once
                    // getDetailAdBannerView has created a container.
                    AdLoader.loadNativeExpressAd(getActivity(), bannerContainer, DramaConfigRequester.getXxlId());
                }
            }

            /**
             * 播放完成
             * Playback completed
             */
            @Override
            public void onDJXVideoCompletion(Map<String, Object> map) {
                // Completion events get the "source" entry added before they are sent to
                // listeners; see notifyVideoCompletion.
                notifyVideoCompletion(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            /**
             * 继续播放
             * Continue to play
             */
            @Override
            public void onDJXVideoContinue(Map<String, Object> map) {
                notifyVideoContinue(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            /**
             * 短剧详情页播放完毕
             * The short drama details page is played
             */
            @Override
            public void onDJXVideoOver(Map<String, Object> map) {
                // Only logged; unlike completion, the end of a drama is not sent to the static
                // listeners.
                super.onDJXVideoOver(map);
                DramaLog.debug(TAG, "onDJXVideoOver");

            }

            /**
             * 短剧详情页暂停
             * Short drama details page paused
             */
            @Override
            public void onDJXVideoPause(Map<String, Object> map) {
                notifyVideoPause(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);

            }

            /**
             * 短剧详情页开始播放或切换剧
             * The short drama details page starts playing or switches to drama
             */
            @Override
            public void onDJXVideoPlay(Map<String, Object> map) {
                notifyVideoPlay(map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);

            }

            /**
             * 点击短剧详情页的分集按钮
             * Click the episode button of the short drama details page
             */
            @Override
            public void onDramaGalleryClick(@Nullable Map<String, Object> extMap) {
                super.onDramaGalleryClick(extMap);
                DramaLog.debug(TAG, "onDramaGalleryClick");
            }

            /**
             * 短剧详情页的分集弹窗显示
             * The episode pop-up window of the short drama details page is displayed
             */
            @Override
            public void onDramaGalleryShow(@Nullable Map<String, Object> extMap) {
                super.onDramaGalleryShow(extMap);
                DramaLog.debug(TAG, "onDramaGalleryShow");
            }

            /**
             * 点击短剧详情页的分集选项或短剧详情页滑动切换
             * Click the episode options on the short drama details page or the short drama details page to swipe to switch
             */
            @Override
            public void onDramaSwitch(@Nullable Map<String, Object> extMap) {
                super.onDramaSwitch(extMap);
                DramaLog.debug(TAG, "onDramaSwitch");
            }

            /**
             * 短剧详情页奖励结果弹窗显示
             * The reward result pop-up window of the short drama details page is displayed
             */
            @Override
            public void onRewardDialogShow(@Nullable Map<String, Object> extMap) {
                super.onRewardDialogShow(extMap);
                DramaLog.debug(TAG, "onRewardDialogShow");
            }

            /**
             * 短剧详情页解锁弹窗的交互信息
             * The interaction information of the unlock pop-up window on the drama details page
             */
            @Override
            public void onUnlockDialogAction(final String event, @Nullable final Map<String, Object> extMap) {
                super.onUnlockDialogAction(event, extMap);
                DramaLog.debug(TAG, "onUnlockDialogAction");
            }

            @Override
            public void onDJXClose() {
                super.onDJXClose();
                DramaLog.debug(TAG, "onDJXClose");
            }

            @Override
            public void onDJXRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                super.onDJXRequestFail(code, msg, map);
                // The SDK's error code, message and map are passed on unchanged, with no
                // VideoEntity wrapping.
                notifyVideoRequestFail(code, msg, map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXRequestStart(@Nullable Map<String, Object> map) {
                super.onDJXRequestStart(map);
                // Only the page is passed on; the map from the SDK is dropped.
                notifyVideoRequestStart(IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }

            @Override
            public void onDJXRequestSuccess(List<Map<String, Object>> maps) {
                super.onDJXRequestSuccess(maps);
                notifyVideoRequestSuccess(maps, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
            }
        };
        // Favor and like buttons are always hidden, and the reward dialog follows the remote
        // config flag.
        config.listener(listener)
                .hideFavorButton(true)
                .hideLikeButton(true)
                .hideRewardDialog(DramaConfigRequester.isHideRewardDialog());

        //创建短剧广场Draw的配置
        //Create a configuration for Draw in the short drama square
        drawParams = DJXWidgetDrawParams.obtain()
                .drawContentType(1)
                .drawChannelType(1)
                .hideChannelName(true)
                .dramaFree(DramaConfigRequester.getFreeNum())
                .hideClose(hideBack, null)
                .hideFavorButton(true)
                .hideLikeButton(true)
                .enableRefresh(true)
                .dramaListener(listener)
                .listener(new IDJXDrawListener() {
                    /**
                     * Draw 页翻页
                     * Page change on the Draw page
                     */
                    @Override
                    public void onDJXPageChange(int page, Map<String, Object> map) {
                        super.onDJXPageChange(page, map);
                        // Mirrors the detail handler, but for the slide-window banner, and it uses
                        // the same native express ad id.
                        if (drawBoxContainer != null) {
                            AdLoader.loadNativeExpressAd(getActivity(), drawBoxContainer, DramaConfigRequester.getXxlId());
                        }
                    }

                    /**
                     * 播放完成
                     * Playback completed
                     */
                    @Override
                    public void onDJXVideoCompletion(Map<String, Object> video) {
                        notifyVideoCompletion(video, IDramaComponent.STATISTICS_PAGE.DRAW_PAGE);
                    }

                    /**
                     * 继续播放
                     * Continue to play
                     */
                    @Override
                    public void onDJXVideoContinue(Map<String, Object> video) {
                        notifyVideoContinue(video, IDramaComponent.STATISTICS_PAGE.DRAW_PAGE);
                    }

                    /**
                     * 暂停
                     * pause
                     */
                    @Override
                    public void onDJXVideoPause(Map<String, Object> video) {
                        notifyVideoPause(video, IDramaComponent.STATISTICS_PAGE.DRAW_PAGE);
                    }

                    /**
                     * 开始播放
                     * start playing
                     */
                    @Override
                    public void onDJXVideoPlay(Map<String, Object> video) {
                        notifyVideoPlay(video, IDramaComponent.STATISTICS_PAGE.DRAW_PAGE);
                    }
                })
                .detailConfig(config);
        // A negative offset leaves the SDK's default title margin; otherwise 10 is added, so an
        // offset of 40 gives a margin of 50.
        if (getTopOffset() >= 0) {
            drawParams.titleTopMargin(getTopOffset() + 10);
        }

        // Removing the old fragment before destroying it keeps base_container from holding two
        // widget fragments after a reload; allowing state loss lets this commit run even after
        // state is saved.
        if (widget != null) {
            getChildFragmentManager().beginTransaction().remove(widget.getFragment()).commitAllowingStateLoss();
            widget.destroy();
        }
        // If the factory returns null, nothing is added and widget stays null, so forwarding and
        // refreshDraw do nothing.
        widget = DJXSdk.factory().createDraw(drawParams);
        if (widget != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.base_container, widget.getFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Changes the caller's map by adding "source" = "draw" before wrapping it, so the VideoEntity
     * and the SDK's map both carry it; this happens for both page tags.
     */
    public final void notifyVideoCompletion(Map<String, Object> video, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoCompletion " + page);

        video.put("source", "draw");
        VideoEntity entity = new VideoEntity(video);

        // Null entries in the listener collection are skipped, so one empty slot does not stop the
        // others from being told.
        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideoCompletion(page, entity);
        }
    }

    /**
     * Unlike completion and play, no "source" entry is added here.
     */
    public final void notifyVideoContinue(Map<String, Object> video, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoContinue");
        VideoEntity entity = new VideoEntity(video);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideoContinue(page, entity);
        }
    }

    /**
     * Pause events are also wrapped without the "source" entry.
     */
    public final void notifyVideoPause(Map<String, Object> video, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoPause");
        VideoEntity entity = new VideoEntity(video);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideoPause(page, entity);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility is passed to the widget fragment so a feed inside a pager can follow the
        // parent's visibility hint.
        super.setUserVisibleHint(isVisibleToUser);
        DramaLog.debug(TAG, "setUserVisibleHint:" + isVisibleToUser);
        if (widget != null) {
            widget.getFragment().setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Like completion, this changes the incoming map by adding "source" = "draw" before wrapping.
     */
    public final void notifyVideoPlay(Map<String, Object> video, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoPlay " + page);

        video.put("source", "draw");
        VideoEntity entity = new VideoEntity(video);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideoPlay(page, entity);
        }
    }

    /**
     * Listeners get the raw map, which the callback marks as nullable, so listeners must handle
     * null.
     */
    public final void notifyVideoRequestFail(int code, String msg, Map<String, Object> video, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoRequestFail " + page);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideRequestFail(page, code, msg, video);
        }
    }

    public final void notifyVideoRequestStart(IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoRequestStart " + page);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideRequestStart(page);
        }
    }

    /**
     * The SDK's list of maps is passed as is, not turned into VideoEntity objects.
     */
    public final void notifyVideoRequestSuccess(List<Map<String, Object>> videos, IDramaComponent.STATISTICS_PAGE page) {
        DramaLog.debug(TAG, "onVideoRequestSuccess " + page);

        for (DramaSdk.StaticListener item : DramaSdk.getStaticListener()) {
            if (item != null)
                item.onVideRequestSuccess(page, videos);
        }
    }

    /**
     * Does nothing before the widget is created, for example while the SDK is still starting.
     */
    public void refreshDraw() {
        if (widget != null) {
            widget.refresh();
        }
    }

    /**
     * Changes only the stored flag; the close button on screen changes only when loadDraw runs
     * again.
     */
    public void setHideBack(boolean hide) {
        this.hideBack = hide;
    }
}
