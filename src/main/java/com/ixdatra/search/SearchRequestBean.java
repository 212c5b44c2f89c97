/*
 * Search request payload: the keyword is always set, plus either the request id of a chosen
 * suggestion or a category filter, depending on the constructor; the field not set stays null.
 */
package com.ixdatra.search;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

public class SearchRequestBean extends DTOBaseModel {
    /**
     * 搜索关键字
     */
    private String keyword;
    /**
     * 数据来源的请求id
     */
    private String request_id;

    /**
     * 过滤的类型
     */
    private List<String> filter_categories;

    public SearchRequestBean(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Always true, so availability checks accept any request, even one with a null keyword.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    public SearchRequestBean(String keyword, List<String> filter_categories) {
        this.keyword = keyword;
        this.filter_categories = filter_categories;
    }

    public SearchRequestBean(String keyword, String request_id) {
        this.keyword = keyword;
        this.request_id = request_id;
    }
}
