/*
 * Describes one page of the history request, serialized by Gson under the keys list, current_page
 * and page_size; build runs a HistoryRequestBuilder lambda, so any field left unset keeps the
 * builder's default.
 */
package com.ixdatra.ui.fragment.collect.history

import com.google.gson.annotations.SerializedName
import com.lib.video.bean.request.EventRequestData

/**
 * 请求分页数据的请求体请求参数。
 *
 * @param serialIds 剧集请求数据列表。
 * @param currentPage 当前页码。
 * @param pageSize 每页数据条数。
 */
data class HistoryRequestBody(
    @SerializedName("list") var serialIds: List<EventRequestData>?,
    @SerializedName("current_page") var currentPage: Int,
    @SerializedName("page_size") var pageSize: Int = 10
) {

    companion object {
        fun build(
            block: HistoryRequestBuilder.() -> Unit
        ): HistoryRequestBody = HistoryRequestBuilder().apply(block).build()
    }
}
