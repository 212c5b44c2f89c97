/*
 * Search results holding the matched theaters and the recommended theaters. isAvailable returns
 * true even when both lists are null. These fields carry no @SerializedName, so under Gson the
 * field names themselves are the JSON keys.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;
import com.ixdatra.ui.fragment.theater.bean.Theater;

import java.util.List;

public class DTOSearch extends DTOBaseModel {
    private List<Theater> search_list;
    private List<Theater> recommend_list;

    public List<Theater> getRecommend_list() {
        return recommend_list;
    }

    public List<Theater> getSearch_list() {
        return search_list;
    }

    public void setRecommend_list(List<Theater> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public void setSearch_list(List<Theater> search_list) {
        this.search_list = search_list;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
