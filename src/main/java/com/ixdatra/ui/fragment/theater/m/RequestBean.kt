/*
 * A Gson-serialized paged theater query whose fields map to snake_case keys; the companion build
 * runs a RequestBuilder lambda and returns that builder's result.
 */
package com.ixdatra.ui.fragment.theater.m

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import repository.RequestBuilder

/**
 * Keep stops code shrinking from removing or renaming the fields Gson reads by reflection.
 */
@Keep
data class RequestBean(
    @SerializedName("filter_categories")
    var categories: List<String>? = null,

    // 渠道过滤
    var channels: List<String>? = null,

    // 当前页
    @SerializedName("current_page")
    var currentPage: Int,

    // 剧集过滤
    var episodes: List<String>? = null,

    // 运营分组
    @SerializedName("operate_categories")
    var operateCategories: Long? = null,

    // 每页大小
    @SerializedName("page_size")
    var pageSize: Int = 10,
) {
    companion object {
        fun build(
            block: RequestBuilder.() -> Unit
        ): RequestBean {
            return RequestBuilder().apply(block).build()
        }
    }
}
