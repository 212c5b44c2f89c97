/*
 * Declares Retrofit endpoints that return RxJava Observables. They fetch recommended and paged
 * draw lists of theaters and an episode list, and they post user events such as views, likes,
 * collects, blocks and deletions. Request beans are turned into request bodies by the Retrofit
 * instance's converter. The event endpoints return Observable<Object>, so callers get the response
 * without a typed model. Paths start with "/", so Retrofit resolves them against the host of the
 * base URL rather than appending them to its path.
 */
package com.lib.video.api;

import com.lib.video.base.PaginationResponse;
import com.lib.video.bean.EpisodeDrawBean;
import com.lib.video.bean.RecommendTheaterBean;
import com.lib.video.bean.TheaterDrawData;
import com.lib.video.bean.request.BlockEventRequestBean;
import com.lib.video.bean.request.DeleteEventRequestBean;
import com.lib.video.bean.request.DrawEpisodeRequestBean;
import com.lib.video.bean.request.DrawMixTheaterRequestBean;
import com.lib.video.bean.request.DrawTheaterRequestBean;
import com.lib.video.bean.request.EventCollectRequestBean;
import com.lib.video.bean.request.LoveEventRequestBean;
import com.lib.video.bean.request.WatchHistoryEventRequestBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RequestVideoApi {
    @GET("/serial/v1/recommend")
    Observable<RecommendTheaterBean> getRecommendList();

    /**
     * Both draw endpoints return the same paged wrapper of TheaterDrawData and differ only in path
     * and request bean.
     */
    @POST("/serial/v1/mixedSlice")
    Observable<PaginationResponse<TheaterDrawData>> getDrawMixTheaterList(@Body DrawMixTheaterRequestBean requestBean);

    @POST("/serial/v1/draw")
    Observable<PaginationResponse<TheaterDrawData>> getDrawTheaterList(@Body DrawTheaterRequestBean requestBean);



    //请求剧集列表
    @POST("/serial/v1/detail")
    Observable<EpisodeDrawBean> getEpisodeList(@Body DrawEpisodeRequestBean requestBean);


    //将剧集放入历史观看记录
    @POST("/event/v1/view")
    Observable<Object> reportWatchHistory(@Body WatchHistoryEventRequestBean requestBean);

    //删除点赞或者收藏短剧
    @POST("/event/v1/del")
    Observable<Object> reportDeleteEvent(@Body DeleteEventRequestBean requestBean);

    //对剧集点赞或取消点赞
    @POST("/event/v1/like")
    Observable<Object> reportLoveData(@Body LoveEventRequestBean requestBean);

    //对剧集收藏或取消收藏
    @POST("/event/v1/collect")
    Observable<Object> reportCollectData(@Body EventCollectRequestBean requestBean);

    //对剧集屏蔽或取消屏蔽
    @POST("/event/v1/block")
    Observable<Object> reportBlockData(@Body BlockEventRequestBean requestBean);

    //上报用户行为数据
    @POST
    Observable<Object> reportBehavioralData(@Url String url, @Body RequestBody requestBody);
}
