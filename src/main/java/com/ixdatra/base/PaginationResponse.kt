/*
 * Paged list response with pagination info and two extra lists; isAvailable returns true for any
 * content.
 */
package com.ixdatra.base

import com.melvinex.core.framework.DTOBaseModel

import paging.Pagination

data class PaginationResponse<T>(
    val list: MutableList<T>?,
    val pagination: Pagination?,
    var operate: MutableList<T>?,
    var recommend: MutableList<T>?
) : DTOBaseModel()  {
    override fun isAvailable(): Boolean {
        return true
    }
}
