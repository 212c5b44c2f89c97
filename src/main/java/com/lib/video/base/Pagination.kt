/*
 * Holds the paging metadata that Gson maps from the current_page, total_pages, page_size and total
 * JSON fields.
 */
package com.lib.video.base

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
)
