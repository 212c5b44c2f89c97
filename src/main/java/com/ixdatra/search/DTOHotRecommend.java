/*
 * A Gson-mapped response with three theater lists under the JSON keys like, view and search, plus
 * plain strings under recommend. isAvailable returns true regardless of content, even when every
 * list is null.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;
import com.google.gson.annotations.SerializedName;
import com.ixdatra.ui.fragment.theater.bean.RecommedTheater;

import java.util.List;

public class DTOHotRecommend extends DTOBaseModel {
    @SerializedName("like")
    private List<RecommedTheater> likeList;
    @SerializedName("view")
    private List<RecommedTheater> viewList;
    @SerializedName("search")
    private List<RecommedTheater> searchList;
    /**
     * Unlike the other three lists, this one holds plain strings rather than theater objects.
     */
    @SerializedName("recommend")
    private List<String> recommendList;

    public List<RecommedTheater> getLikeList() {
        return likeList;
    }

    public List<String> getRecommendList() {
        return recommendList;
    }

    public List<RecommedTheater> getSearchList() {
        return searchList;
    }

    public List<RecommedTheater> getViewList() {
        return viewList;
    }

    public void setLikeList(List<RecommedTheater> likeList) {
        this.likeList = likeList;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
    }

    public void setSearchList(List<RecommedTheater> searchList) {
        this.searchList = searchList;
    }

    public void setViewList(List<RecommedTheater> viewList) {
        this.viewList = viewList;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
