/*
 * Mutable builder that hands its fields to DrawTheaterRequestBean; paging starts at page 1 with
 * ten items.
 */
package com.lib.video.bean.request

class RequestBeanBuilder {
    var sequence: Int? = null
    var serialId: Long = 0
    var currentPage: Int = 1
    var pageSize: Int = 10
    fun build(): DrawTheaterRequestBean {
        return DrawTheaterRequestBean(serialId, sequence, currentPage, pageSize)
    }
}
