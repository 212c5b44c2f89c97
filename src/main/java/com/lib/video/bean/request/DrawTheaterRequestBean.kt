/*
 * Paging request with an optional id and sequence and snake_case Gson keys, built through a lambda
 * applied to a builder.
 */
package com.lib.video.bean.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DrawTheaterRequestBean(
    @SerializedName("serial_id")
    var serialId: Long?,
    @SerializedName("sequence")
    var sequence: Int?,
    @SerializedName("current_page")
    var currentPage: Int,
    @SerializedName("page_size")
    var pageSize: Int
) : Serializable {

    companion object {
        /**
         * Creates a new builder on each call, applies the lambda to it as receiver, and returns
         * its build result.
         */
        fun build(block: RequestBeanBuilder.() -> Unit): DrawTheaterRequestBean {
            val builder = RequestBeanBuilder()
            block(builder)
            return builder.build()
        }
    }
}
