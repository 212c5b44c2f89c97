/*
 * Paging request with the Gson keys current_page and page_size, built through a receiver lambda.
 */
package com.lib.video.bean.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DrawMixTheaterRequestBean(
    @SerializedName("current_page")
    var currentPage: Int,
    @SerializedName("page_size")
    var pageSize: Int
) : Serializable {

    companion object {
        /**
         * Runs the lambda against a fresh builder, then returns whatever that builder's build
         * produces.
         */
        fun build(block: RequestMixBeanBuilder.() -> Unit): DrawMixTheaterRequestBean {
            val builder = RequestMixBeanBuilder()
            block(builder)
            return builder.build()
        }
    }
}
