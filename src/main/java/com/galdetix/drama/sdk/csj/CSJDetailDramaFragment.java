/*
 * Shows a DJX SDK drama detail player inside a fragment, with unlocking and ad slots driven by app
 * configuration. Once the view exists, loadDetail runs either at once or after the SDK finishes
 * starting. It builds a detail config with an unlock listener, an ad provider and an event
 * listener, combines it with the static drama, gid, enter source and duration fields into
 * detailParams, and adds the resulting widget's fragment as a child. Player and request events are
 * forwarded to every registered DramaSdk static listener, wrapped as VideoEntity objects or passed
 * as they are. The banner and draw-box containers created by the ad provider are kept in fields so
 * that later page changes can load ads into them.
 */
package com.galdetix.drama.sdk.csj;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXCustomView;
import com.bytedance.sdk.djx.IDJXWidget;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaAdCustomProvider;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockAdMode;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.model.DJXDramaUnlockMethod;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.galdetix.drama.sdk.BaseDramaFragment;
import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.R;
import com.galdetix.drama.sdk.VideoEntity;

import ad.loader.AdLoader;
import app.util4.DramaLog;
import app.util4.ToastUtil2;
import drama.DramaConfigRequester;
import drama2.DramaSdkInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CSJDetailDramaFragment extends BaseDramaFragment {

    public static final String TAG = "CSJDetailDramaFragment";
    /**
     * Created in loadDetail and destroyed in onDestroy; it stays null until the SDK has started
     * and the view exists, so refreshWidget does nothing before then.
     */
    public IDJXWidget widget;

    /**
     * These four fields are static, so every instance shares them. loadDetail reads the drama id
     * and index, currentDuration, gid and enterFrom at the moment it builds detailParams, and
     * whatever they hold then is what the player opens with.
     */
    public static DJXDrama drama = new DJXDrama();
    public static int currentDuration = 0;
    public static String gid = "";
    public static DJXWidgetDramaDetailParams.DJXDramaEnterFrom enterFrom = DJXWidgetDramaDetailParams.DJXDramaEnterFrom.DEFAULT;
    /**
     * Kept after loadDetail so the unlock failure path can read it again through getDetailParams;
     * it is null until then.
     */
    public DJXWidgetDramaDetailParams detailParams;
    public boolean hideBack = false;
    /**
     * Filled by the ad provider callbacks, not by layout inflation. bannerContainer is replaced
     * each time the player asks for a banner view and is the target for ads loaded on page change.
     */
    public FrameLayout bannerContainer;
    public FrameLayout drawBoxContainer;

    public void refreshWidget() {
        if (widget != null) {
            widget.refresh();
        }
    }


    public void setHideBack(boolean hideBack) {
        this.hideBack = hideBack;
    }

    public final void applyDetailParams(DJXWidgetDramaDetailParams params, boolean needHideBack) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_drama_base, container, false);
    }

    @Override
    public void onDestroy() {
        // Destroys the widget after the fragment's own teardown; if the widget was never created
        // because the SDK had not started, this step is skipped.
        super.onDestroy();
        if (widget != null) {
            widget.destroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The black background shows behind the player and the ad containers, which are also
        // black.
        view.setBackgroundColor(Color.BLACK);
        DramaLog.debug(TAG, "onViewCreated: " + isAdded());

        // If the SDK has already started, the player is built right away. Otherwise initialisation
        // is started and loadDetail runs from its completion callback, which may arrive after this
        // fragment was removed.
        if (DJXSdk.isStartSuccess()) {
            loadDetail(view.getContext());
        } else {
            DramaSdkInitializer.initAndStart(() -> loadDetailFromView(view));
        }
    }

    public static DJXWidgetDramaDetailParams getDetailParams(CSJDetailDramaFragment fragment) {
        return fragment.detailParams;
    }

    public static void updateDetailParams(CSJDetailDramaFragment fragment, DJXWidgetDramaDetailParams detailParams, boolean needHideBack) {
        fragment.applyDetailParams(detailParams, needHideBack);
    }

    /**
     * The static helpers from here to reportVideoContinueFrom each forward to one field or
     * instance method of the given fragment. The anonymous callbacks in loadDetail reach the
     * containers, the params and the report methods through them.
     */
    public static void reportVideoCompletionFrom(CSJDetailDramaFragment fragment, Map<String, Object> params, IDramaComponent.STATISTICS_PAGE page) {
        fragment.reportVideoCompletion(params, page);
    }

    public static FrameLayout getBannerContainer(CSJDetailDramaFragment fragment) {
        return fragment.bannerContainer;
    }

    /**
     * Returns the value just stored, so a caller can assign and use the container in one
     * expression.
     */
    public static FrameLayout setBannerContainer(CSJDetailDramaFragment fragment, FrameLayout bannerContainer) {
        fragment.bannerContainer = bannerContainer;
        return bannerContainer;
    }

    public static FrameLayout getDrawBoxContainer(CSJDetailDramaFragment fragment) {
        return fragment.drawBoxContainer;
    }

    public static FrameLayout setDrawBoxContainer(CSJDetailDramaFragment fragment, FrameLayout drawBoxContainer) {
        fragment.drawBoxContainer = drawBoxContainer;
        return drawBoxContainer;
    }

    public static void reportRequestStartFrom(CSJDetailDramaFragment fragment, IDramaComponent.STATISTICS_PAGE page) {
        fragment.reportRequestStart(page);
    }

    public static void reportRequestFailFrom(CSJDetailDramaFragment fragment, int error, String msg, Map<String, Object> params, IDramaComponent.STATISTICS_PAGE page) {
        fragment.reportRequestFail(error, msg, params, page);
    }

    public static void reportRequestSuccessFrom(CSJDetailDramaFragment fragment, List<Map<String, Object>> dramas, IDramaComponent.STATISTICS_PAGE page) {
        fragment.reportRequestSuccess(dramas, page);
    }

    public static void reportVideoPlayFrom(CSJDetailDramaFragment fragment, Map<String, Object> params, IDramaComponent.STATISTICS_PAGE page) {
        fragment.reportVideoPlay(params, page);
    }

    public static void reportVideoPauseFrom(CSJDetailDramaFragment fragment, Map<String, Object> params) {
        fragment.reportVideoPause(params);
    }

    public static void reportVideoContinueFrom(CSJDetailDramaFragment fragment, Map<String, Object> params) {
        fragment.reportVideoContinue(params);
    }

    /**
     * Used as the initialisation callback; it takes its context from the view captured in
     * onViewCreated.
     */
    private void loadDetailFromView(View view) {
        loadDetail(view.getContext());
    }

    public final void loadDetail(Context context) {
        //页面销毁了，但是回调居然来了
        if (!isAdded()) {
            return;
        }

        // MODE_SPECIFIC is used with the value of getFreeNum; the listener below decides how the
        // unlock flow proceeds and which ad is shown.
        DJXDramaDetailConfig detailConfig =
                DJXDramaDetailConfig.obtain(DJXDramaUnlockAdMode.MODE_SPECIFIC, DramaConfigRequester.getFreeNum(),
                        new IDJXDramaUnlockListener() {
                            @Override
                            public void showCustomAd(@NonNull DJXDrama drama, @NonNull CustomAdCallback customAdCallback) {
                                DramaLog.debug(TAG, "showCustomAd");
                                // Nothing here answers customAdCallback itself. It is passed to
                                // AdLoader together with the reward ad id from config.
                                AdLoader.loadUnlockRewardAd(getActivity(), DramaConfigRequester.getJlspId(), customAdCallback);
                            }

                            /**
                             * 解锁流程开始时回调
                             */
                            @Override
                            public void unlockFlowStart(@NonNull DJXDrama drama, @NonNull UnlockCallback callback, @Nullable Map<String, ?> extra) {
                                DramaLog.debug(TAG, "unlockFlowStart");
                                // Confirms at once, with no dialog from this fragment, asking for
                                // an ad unlock of this drama id with the configured unlock count.
                                callback.onConfirm(new DJXDramaUnlockInfo(drama.id, DramaConfigRequester.getUnlockNum(), DJXDramaUnlockMethod.METHOD_AD, false, null, false));
                            }

                            /**
                             * 解锁流程结束时回调
                             * @param unlockErrorStatus     若为null则解锁成功
                             */
                            @Override
                            public void unlockFlowEnd(@NonNull DJXDrama drama, @Nullable UnlockErrorStatus unlockErrorStatus, @Nullable Map<String, ?> extra) {
                                DramaLog.debug(TAG, "unlockFlowEnd: " + unlockErrorStatus);
                                // A null status means success. Any non-null status re-applies the
                                // stored detailParams with needHideBack false and then warns the
                                // user with a long toast.
                                if (unlockErrorStatus == null) {
                                    Toast.makeText(DramaSdk.getApp(), "解锁成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    updateDetailParams(CSJDetailDramaFragment.this, getDetailParams(CSJDetailDramaFragment.this), false);
                                    //解锁失败时的提示
                                    ToastUtil2.showToast(getActivity(), "奖励未到账，剧情解锁失败", Toast.LENGTH_LONG);
                                }
                            }
                        });


        detailConfig
                .adCustomProvider(new IDJXDramaAdCustomProvider() {

                    /**
                     * 自定义横版广告View
                     */
                    @Nullable
                    @Override
                    public View getDetailAdBannerView() {
                        DramaLog.debug(TAG, "getDetailAdBannerView");
                        // Returns null unless the second range flag is on. When it is on, the
                        // container is only created here and gets its ad on a later page change.
                        if (!DramaConfigRequester.isXxlRangeTwo()) {
                            return null;
                        }
                        // A fresh container replaces the stored one on every call, so
                        // onDJXPageChange loads into whichever banner view was handed out last.
                        setBannerContainer(CSJDetailDramaFragment.this, new FrameLayout(context));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        getBannerContainer(CSJDetailDramaFragment.this).setLayoutParams(layoutParams);
                        getBannerContainer(CSJDetailDramaFragment.this).setBackgroundColor(Color.BLACK);
                        return getBannerContainer(CSJDetailDramaFragment.this);
                    }

                    /**
                     * 自定义信息流广告View
                     */
                    @Nullable
                    @Override
                    public IDJXCustomView getDetailAdDrawView() {
                        DramaLog.debug(TAG, "getDetailAdDrawView");
                        // The draw view and its positions are gated on the same flag, so both are
                        // supplied or both are null.
                        if (!DramaConfigRequester.isXxlOpenDraw()) {
                            return null;
                        }
                        return new IDJXCustomView() {

                            /**
                             * 创建广告容器并加载信息流广告
                             */
                            @Nullable
                            @Override
                            public View bindHolder(int position, int section) {
                                DramaLog.debug(TAG, "IDJXCustomView->bindHolder");
                                // Each bound position gets a new full-size black container and its
                                // own draw ad load; nothing is reused or kept in a field.
                                FrameLayout drawContainer = new FrameLayout(context);
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                layoutParams.gravity = Gravity.CENTER;
                                drawContainer.setLayoutParams(layoutParams);
                                drawContainer.setBackgroundColor(Color.BLACK);
                                AdLoader.loadDrawAd(getActivity(), drawContainer, DramaConfigRequester.getXxlDrawId());
                                return drawContainer;
                            }

                            // The remaining holder callbacks only log; all ad work happens in
                            // bindHolder.
                            @Override
                            public void notifyListener(IDJXNotifyListener listener) {
                                DramaLog.debug(TAG, "IDJXCustomView->notifyListener");
                            }

                            @Override
                            public void createHolder(int position, int section) {
                                DramaLog.debug(TAG, "IDJXCustomView->createHolder");
                            }

                            @Override
                            public void selectHolder(int position, int section) {
                                DramaLog.debug(TAG, "IDJXCustomView->selectHolder");
                            }

                            @Override
                            public void onDestroy() {
                                DramaLog.debug(TAG, "IDJXCustomView->onDestroy");
                            }
                        };
                    }

                    /**
                     * 信息流广告的位置：每隔 frequency 集一个，共 100 个
                     */
                    @Nullable
                    @Override
                    public List<Integer> getDetailDrawAdPositions() {
                        DramaLog.debug(TAG, "getDetailDrawAdPositions");
                        if (!DramaConfigRequester.isXxlOpenDraw()) {
                            return null;
                        }
                        // Positions are multiples of the configured frequency. For example, a
                        // frequency of 5 gives 5, 10, 15 and so on up to 500, always 100 entries.
                        int frequency = DramaConfigRequester.getXxlDrawFrequency();
                        ArrayList<Integer> integers = new ArrayList<>();
                        for (int i = 1; i <= 100; i++) {
                            integers.add(frequency * i);
                        }
                        DramaLog.debug(TAG, "广告位置：" + integers);
                        return integers;
                    }

                    /**
                     * 自定义盒子广告View
                     */
                    @Nullable
                    @Override
                    public View getDrawBoxAdBannerView() {
                        DramaLog.debug(TAG, "getDrawBoxAdBannerView");
                        if (!DramaConfigRequester.isXxlRangeOne()) {
                            return null;
                        }
                        // Unlike the banner, the draw-box container gets its native express ad
                        // right away, using the same ad id that the banner uses on page change.
                        setDrawBoxContainer(CSJDetailDramaFragment.this, new FrameLayout(context));
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        getDrawBoxContainer(CSJDetailDramaFragment.this).setLayoutParams(layoutParams);
                        getDrawBoxContainer(CSJDetailDramaFragment.this).setBackgroundColor(Color.BLACK);
                        AdLoader.loadNativeExpressAd(getActivity(), getDrawBoxContainer(CSJDetailDramaFragment.this), DramaConfigRequester.getXxlId());
                        return getDrawBoxContainer(CSJDetailDramaFragment.this);

                    }
                });
        // The listener maps SDK events onto the report helpers. The same chain also hides the
        // favourite and like buttons and takes the reward dialog's visibility from config.
        detailConfig
                .listener(new IDJXDramaListener() {
                    @Override
                    public void onDramaSwitch(@Nullable Map<String, Object> params) {
                        super.onDramaSwitch(params);
                    }

                    @Override
                    public void onDJXRequestFail(int code, String msg, @Nullable Map<String, Object> map) {
                        super.onDJXRequestFail(code, msg, map);
                        // Request events are reported with DETAIL_PAGE as the page, after the
                        // default handling in super.
                        reportRequestFailFrom(CSJDetailDramaFragment.this, code, msg, map, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                    }

                    @Override
                    public void onDJXRequestStart(@Nullable Map<String, Object> map) {
                        super.onDJXRequestStart(map);
                        reportRequestStartFrom(CSJDetailDramaFragment.this, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                    }

                    @Override
                    public void onDJXRequestSuccess(List<Map<String, Object>> list) {
                        super.onDJXRequestSuccess(list);
                        reportRequestSuccessFrom(CSJDetailDramaFragment.this, list, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                    }

                    @Override
                    public void onDJXVideoContinue(Map<String, Object> params) {
                        // Pause and continue always go out as DETAIL_PAGE, because their report
                        // methods take no page argument.
                        reportVideoContinueFrom(CSJDetailDramaFragment.this, params);
                    }

                    @Override
                    public void onDJXVideoPause(Map<String, Object> params) {
                        reportVideoPauseFrom(CSJDetailDramaFragment.this, params);
                    }

                    @Override
                    public void onDJXVideoPlay(Map<String, Object> params) {
                        reportVideoPlayFrom(CSJDetailDramaFragment.this, params, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                    }

                    @Override
                    public void onDJXVideoCompletion(Map<String, Object> params) {
                        reportVideoCompletionFrom(CSJDetailDramaFragment.this, params, IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE);
                        Log.d(TAG, "onDJXVideoCompletion: ");
                    }

                    @Override
                    public void onDJXPageChange(int position, Map<String, Object> params) {
                        super.onDJXPageChange(position, params);
                        // Banner ads are loaded on each page change, but only when the second
                        // range flag is on and getDetailAdBannerView has already created a
                        // container.
                        if (!DramaConfigRequester.isXxlRangeTwo()) {
                            return;
                        }
                        if (getBannerContainer(CSJDetailDramaFragment.this) != null) {
                            AdLoader.loadNativeExpressAd(getActivity(), getBannerContainer(CSJDetailDramaFragment.this), DramaConfigRequester.getXxlId());
                        }
                    }
                })
                .hideFavorButton(true)
                .hideRewardDialog(DramaConfigRequester.isHideRewardDialog())
                .hideLikeButton(true);
        // Logs the static inputs just before they are copied into the params, which shows what the
        // player was opened with.
        Log.d(TAG, "DJXWidgetDramaDetailParams init: id:" + drama.id + " index:" + drama.index + " enterFrom:" + enterFrom + " gid:" + gid + " current:" + currentDuration);
        // Built from the static fields as they are now; changing those fields later does not
        // affect this player unless loadDetail runs again.
        detailParams =
                DJXWidgetDramaDetailParams.obtain(
                        drama.id,
                        drama.index,
                        detailConfig)
                        .from(enterFrom)
                        .fromGid(gid)
                        .currentDuration(currentDuration);

        // A null result from the factory attaches nothing, leaves widget null and leaves the
        // container empty.
        widget = DJXSdk.factory().createDramaDetail(detailParams);

        if (widget != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // The widget's own fragment becomes a child in base_container. commitAllowingStateLoss
            // lets the commit go through even after the host's state was saved, in which case the
            // change can be lost on restore.
            transaction.add(R.id.base_container, widget.getFragment());
            transaction.commitAllowingStateLoss();
        }
    }

    public final void reportVideoCompletion(Map<String, Object> params, IDramaComponent.STATISTICS_PAGE detailPage) {
        DramaLog.debug(TAG, "onVideoCompletion " + detailPage);
        // Writes source=history into the caller's own map before wrapping it, so params must be
        // mutable, and the SDK's map carries the tag afterwards.
        params.put("source", "history");
        VideoEntity videoEntity = new VideoEntity(params);
        // Null entries in the listener collection are skipped; every non-null listener receives
        // the same VideoEntity.
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideoCompletion(detailPage, videoEntity);
            }
        }
    }

    public final void reportVideoContinue(Map<String, Object> params) {
        DramaLog.debug(TAG, "onVideoContinue");
        // No source tag is added here, unlike play and completion.
        VideoEntity videoEntity = new VideoEntity(params);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideoContinue(IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE, videoEntity);
            }
        }
    }

    public final void reportVideoPause(Map<String, Object> params) {
        DramaLog.debug(TAG, "onVideoPause");
        VideoEntity videoEntity = new VideoEntity(params);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideoPause(IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE, videoEntity);
            }
        }
    }

    public final void reportVideoPlay(Map<String, Object> params, IDramaComponent.STATISTICS_PAGE detailPage) {
        DramaLog.debug(TAG, "onVideoPlay " + detailPage);
        // Adds the same source tag as completion before building the entity.
        params.put("source", "history");
        VideoEntity videoEntity = new VideoEntity(params);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideoPlay(detailPage, videoEntity);
            }
        }
    }

    /**
     * Request events pass the SDK's code, message and raw map through unchanged, without building
     * a VideoEntity.
     */
    public final void reportRequestFail(int code, String msg, Map<String, Object> map, IDramaComponent.STATISTICS_PAGE detailPage) {
        DramaLog.debug(TAG, "onVideoRequestFail " + detailPage);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideRequestFail(detailPage, code, msg, map);
            }
        }
    }

    public final void reportRequestStart(IDramaComponent.STATISTICS_PAGE detailPage) {
        DramaLog.debug(TAG, "onVideoRequestStart " + detailPage);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
                staticListener.onVideRequestStart(detailPage);
            }
        }
    }

    /**
     * The SDK's list of drama maps is handed on as it is, with the given page.
     */
    public final void reportRequestSuccess(List<Map<String, Object>> dramas, IDramaComponent.STATISTICS_PAGE detailPage) {
        DramaLog.debug(TAG, "onVideoRequestSuccess " + detailPage);
        for (DramaSdk.StaticListener staticListener : DramaSdk.getStaticListener()) {
            if (staticListener != null) {
               staticListener.onVideRequestSuccess(detailPage, dramas);
            }
        }
    }
}
