package repository

import com.ixdatra.ui.fragment.theater.m.RequestBean

/**
 * Builds the theater list request (RequestBean): page 1 of 10 with no category filter unless set.
 */
class RequestBuilder {
    private var currentPage: Int = 1
    private var pageSize: Int = 10
    private var categories: List<String>? = null

    /** Page to fetch, from 1. */
    fun page(page: Int) {
        currentPage = page
    }

    /** Items per page. */
    fun size(size: Int) {
        pageSize = size
    }

    /** Category ids to filter by; an empty list means every category. */
    fun categories(categories: List<String>) {
        this.categories = categories
    }

    fun build(): RequestBean = RequestBean(categories = categories, currentPage = currentPage, pageSize = pageSize)
}
