/*
 * A ranked list of recommended theaters with an int rank type. Neither field is annotated, and
 * isAvailable returns true regardless of content, even when the list is null.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;
import com.ixdatra.ui.fragment.theater.bean.RecommedTheater;

import java.util.List;

public class HotRecommendVo extends DTOBaseModel {
    private int rankType;
    private List<RecommedTheater> list;

    public int getRankType() {
        return rankType;
    }

    public List<RecommedTheater> getList() {
        return list;
    }

    public void setList(List<RecommedTheater> list) {
        this.list = list;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
