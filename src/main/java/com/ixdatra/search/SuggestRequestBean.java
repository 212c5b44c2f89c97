/*
 * Request body for the suggestion call, carrying only the typed keyword; isAvailable returns true
 * for any keyword, including null or blank.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;

public class SuggestRequestBean extends DTOBaseModel {
    private String keyword;

    public SuggestRequestBean(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
