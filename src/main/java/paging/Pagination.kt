package paging

import com.google.gson.annotations.SerializedName

/**
 * Paging block of the app server's list replies ({@code pagination}): pages count from 1, and a
 * missing key leaves its Int at 0.
 */
data class Pagination(
    @SerializedName("current_page")
    val currentPage: Int,
    @SerializedName("total_pages")
    val totalPage: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("total")
    val totalCount: Int
) {
    /** Number of the last page, which is the page count. */
    val lastPage: Int
        get() = totalPage
}
