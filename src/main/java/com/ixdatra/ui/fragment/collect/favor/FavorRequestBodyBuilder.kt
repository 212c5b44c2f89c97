/*
 * A mutable builder for FavorRequestBody; any field left unset keeps its default of null serial
 * ids, page 1 or page size 10.
 */
package com.ixdatra.ui.fragment.collect.favor

class FavorRequestBodyBuilder {
    var serialIds: List<String>? = null
    var currentPage: Int = 1
    var pageSize: Int = 10

    fun build(): FavorRequestBody {
        return FavorRequestBody(
            serialIds = serialIds,
            currentPage = currentPage,
            pageSize = pageSize
        )
    }
}
