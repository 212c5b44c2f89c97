/*
 * Describes one page of a paged result, with Gson mapping the snake_case JSON keys onto camelCase
 * fields.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("total_pages")
    val totalPages: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("total")
    val total: Int
) : DTOBaseModel() {
    /**
     * Returns true without checking the page numbers.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
