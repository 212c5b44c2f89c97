/*
 * A search-suggestion response: Gson maps request_id and list onto the annotated fields. keyWord
 * has no annotation, so under Gson it binds only to a key named keyWord; otherwise it stays null
 * until setKeyWord is called. isAvailable is always true.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DTOSearchSuggest extends DTOBaseModel {
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("list")
    private List<String> suggestList;

    private String keyWord;

    public List<String> getSuggestList() {
        return suggestList;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSuggestList(List<String> suggestList) {
        this.suggestList = suggestList;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
