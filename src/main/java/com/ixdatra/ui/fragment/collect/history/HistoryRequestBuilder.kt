/*
 * Collects the request fields set inside HistoryRequestBody.build's lambda; a field left unset
 * stays as null ids, page 1 or ten items per page.
 */
package com.ixdatra.ui.fragment.collect.history

import com.lib.video.bean.request.EventRequestData

class HistoryRequestBuilder {
    var serialIds: List<EventRequestData>? = null
    var currentPage: Int = 1
    var pageSize: Int = 10

    fun build(): HistoryRequestBody {
        return HistoryRequestBody(
            serialIds = serialIds,
            currentPage = currentPage,
            pageSize = pageSize
        )
    }
}
