/*
 * Bridges playback callbacks from the drama SDK to the app's analytics: one shared listener turns
 * each callback into a StatisticsService event or a VideoPlayTracker start or stop. The page type
 * picks the route. Theater-page clicks and detail-page ad shows, plays and completions become
 * events. Draw-page play, continue, pause and completion drive the tracker. The three request
 * callbacks send api_play_page events. addStaticListener and removeStaticListener register and
 * unregister that same instance.
 */
package app.util3;

import com.galdetix.drama.sdk.DramaSdk;
import com.galdetix.drama.sdk.IDramaComponent;
import com.galdetix.drama.sdk.VideoEntity;

import java.util.List;
import java.util.Map;

import app.common.Logger;
import app.playback.VideoPlayTracker;
import app.statistics.StatisticsEvent;
import app.statistics.StatisticsService;

public class DramaStaticHelper {

    public static final String TAG = "DramaSdkStaticHelper";

    /**
     * The listener lives in a static field, so the same object is passed to both the add and the
     * remove call.
     */
    public static DramaSdk.StaticListener staticListener = new DramaSdk.StaticListener() {
        @Override
        public void onDramaHomeItemClick(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity videoEntity) {
            // The entity's toString is called before the page check, so every click callback needs
            // a non-null entity.
            Logger.log(TAG, "onDramaHomeItemClick: " + pageType + "," + videoEntity.toString());
            if (pageType == IDramaComponent.STATISTICS_PAGE.THEATER_PAGE) {
                // Only theater-page clicks are reported, as a click on feed_page carrying the
                // title and video id.
                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("click")
                        .setPageName("feed_page")
                        .setColumn1(videoEntity.getTitle())
                        .setColumn2(videoEntity.getVideoId()));
            }
        }

        @Override
        public void onRewardAdShow(IDramaComponent.STATISTICS_PAGE pageType) {
            if (pageType == IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE) {
                // Only detail-page reward ads are logged and counted; other pages are ignored.
                Logger.log(TAG, "激励视频 onRewardAdShow");

                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("show")
                        .setPageName("motivat_ad"));

            }
        }

        @Override
        public void onVideRequestFail(IDramaComponent.STATISTICS_PAGE pageType, int errorCode, String errorMessage, Map<String, Object> attachData) {
            // The three request callbacks report for every page, since pageType is not
            // checked.
            StatisticsService.sendEvent(new StatisticsEvent()
                    .setType("api_play_page")
                    .setPropEvent("fail")
                    .setPageName("play_page")
                    .setColumn1("request")
                    .setColumn2(errorMessage));

        }

        @Override
        public void onVideRequestStart(IDramaComponent.STATISTICS_PAGE pageType) {

            StatisticsService.sendEvent(new StatisticsEvent()
                    .setType("api_play_page")
                    .setPropEvent("start")
                    .setPageName("play_page")
                    .setColumn1("request")
                    .setColumn2("start"));
        }

        @Override
        public void onVideRequestSuccess(IDramaComponent.STATISTICS_PAGE pageType, List<Map<String, Object>> videoAdSortList) {

            StatisticsService.sendEvent(new StatisticsEvent()
                    .setType("api_play_page")
                    .setPropEvent("success")
                    .setPageName("play_page")
                    .setColumn1("request")
                    .setColumn2("success"));
        }

        @Override
        public void onVideoCompletion(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity videoEntity) {

            Logger.log(TAG, "onVideoCompletion: " + pageType + "," + videoEntity.toString());

            if (pageType == IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE) {

                // Detail-page completion sends a finish event with title, id, source and the
                // current value turned into a string; column four is left unset.
                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("finish")
                        .setPageName("play_page")
                        .setColumn1(videoEntity.getTitle())
                        .setColumn2(videoEntity.getVideoId())
                        .setColumn3(videoEntity.getSource())
                        .setColumn5(videoEntity.getCurrent() + ""));

            } else if (pageType == IDramaComponent.STATISTICS_PAGE.DRAW_PAGE) {
                // On the draw page a completion ends timing the same way a pause does, passing the
                // title along with the id.
                VideoPlayTracker.INSTANCE.onPlayStop(videoEntity.getVideoId(), videoEntity.getTitle());

            }
        }

        @Override
        public void onVideoContinue(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity videoEntity) {

            Logger.log(TAG, " onVideoContinue: " + pageType + "," + videoEntity.toString());

            if (pageType == IDramaComponent.STATISTICS_PAGE.DRAW_PAGE) {
                // Continue restarts tracking with the current wall-clock time, so a pause followed
                // by continue yields a stop and then a new start.
                VideoPlayTracker.INSTANCE.onPlayStart(System.currentTimeMillis(), videoEntity.getVideoId());

            }
        }

        @Override
        public void onVideoPause(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity videoEntity) {

            Logger.log(TAG, " onVideoPause: " + pageType + "," + videoEntity.toString());

            if (pageType == IDramaComponent.STATISTICS_PAGE.DRAW_PAGE) {
                VideoPlayTracker.INSTANCE.onPlayStop(videoEntity.getVideoId(), videoEntity.getTitle());
            }
        }

        @Override
        public void onVideoPlay(IDramaComponent.STATISTICS_PAGE pageType, VideoEntity videoEntity) {
            Logger.log(TAG, " onVideoPlay: " + pageType + "," + videoEntity.toString());
            if (pageType == IDramaComponent.STATISTICS_PAGE.DETAIL_PAGE) {

                // It carries the same fields as the completion event, but sends success instead of
                // finish.
                StatisticsService.sendEvent(new StatisticsEvent()
                        .setPropEvent("success")
                        .setPageName("play_page")
                        .setColumn1(videoEntity.getTitle())
                        .setColumn2(videoEntity.getVideoId())
                        .setColumn3(videoEntity.getSource())
                        .setColumn5(videoEntity.getCurrent() + ""));
            } else if (pageType == IDramaComponent.STATISTICS_PAGE.DRAW_PAGE) {
                // A draw-page play starts timing the same way continue does.
                VideoPlayTracker.INSTANCE.onPlayStart(System.currentTimeMillis(), videoEntity.getVideoId());

            }
        }
    };

    /**
     * 添加统计监听
     */
    public static void addStaticListener() {
        // Must run before playback for callbacks to reach the listener; removeStaticListener
        // detaches the same static instance.
        DramaSdk.addVideoStaticListener(staticListener);
    }

    /**
     * 移除监听
     */
    public static void removeStaticListener() {
        DramaSdk.removeStaticListener(staticListener);
    }
}
