/*
 * Pairs a nullable page of items with its paging metadata and always reports itself available.
 */
package com.lib.video.base

import com.melvinex.core.framework.DTOBaseModel

data class PaginationResponse<T>(
    val list: List<T>?,
    val pagination: Pagination?
) : DTOBaseModel() {
    override fun isAvailable(): Boolean = true
}
