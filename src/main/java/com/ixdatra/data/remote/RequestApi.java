/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method maps to one request, and
 * its Observable emits the response body converted to the declared DTO type. Every path starts
 * with a slash, so Retrofit resolves it against the host root of the base URL and drops any path
 * the base URL carries.
 */
package com.ixdatra.data.remote;

import com.melvinex.core.api.data.dto.DTOHomeConfig;
import com.ixdatra.base.PaginationResponse;
import com.ixdatra.search.DTOHotRecommend;
import com.ixdatra.search.DTOSearch;
import com.ixdatra.search.DTOSearchPlaceHolder;
import com.ixdatra.search.DTOSearchSuggest;
import com.ixdatra.search.SearchRequestBean;
import com.ixdatra.search.SuggestRequestBean;
import com.ixdatra.ui.fragment.bottom.bean.DTOShareBean;
import com.ixdatra.ui.fragment.collect.favor.FavorRequestBody;
import com.ixdatra.ui.fragment.collect.history.HistoryRequestBody;
import com.ixdatra.ui.fragment.theater.bean.Theater;
import com.ixdatra.ui.fragment.theater.m.RequestBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Methods hold no state, and a request is sent only when its returned Observable is subscribed;
 * each subscription issues a fresh call.
 */
public interface RequestApi {

    /**
     * A GET with no parameters; the whole home configuration arrives as one DTOHomeConfig.
     */
    @GET("/douhua/config/v1/basic")
    Observable<DTOHomeConfig> getHomeConfigInfo();

    /**
     * The request bean is serialized as the POST body. Theater lists, favorites and history all
     * share PaginationResponse<Theater> as their result shape, so they can be paged the same way.
     */
    @POST("/serial/v1/list")
    Observable<PaginationResponse<Theater>> getTheaterList(@Body RequestBean requestBean);

    /**
     * 搜索热词推荐
     * @return 热词推荐列表
     */
    @GET("/serial/v1/searchHotWord")
    Observable<DTOSearchPlaceHolder> getPlaceholderList();

    /**
     * 热门推荐
     * @return 热门推荐列表
     */
    @GET("/serial/v2/search")
    Observable<DTOHotRecommend> getHotRecommendList();

    /**
     * 搜索联想词
     * @return 搜索联想结果列表
     */
    @POST("/serial/v1/suggestions")
    Observable<DTOSearchSuggest> getSearchSuggestList(@Body SuggestRequestBean requestBean);

    /**
     * 搜索
     * @return 搜索结果列表
     */
    @POST("/serial/v1/search")
    Observable<DTOSearch> getSearchList(@Body SearchRequestBean requestBean);

    /**
     * 分享链接
     * @return 分享链接
     */
    @GET("/serial/v1/share")
    Observable<DTOShareBean> getShareLink(@Query("serial_id")String id, @Query("sequence") int episodeId);

    /**
     * 收藏
     */
    @POST("/user/v2/collect")
    Observable<PaginationResponse<Theater>> fetchFavorites(@Body FavorRequestBody body);

    /**
     * 历史记录
     */
    @POST("/user/v1/history")
    Observable<PaginationResponse<Theater>> fetchHistory(@Body HistoryRequestBody body);
}
