/*
 * A paged request body keyed by optional serial ids, whose fields Gson serializes under snake_case
 * JSON names.
 */
package com.ixdatra.ui.fragment.collect.favor

import com.google.gson.annotations.SerializedName

data class FavorRequestBody(
    @SerializedName("serial_id")
    var serialIds: List<String>?,

    @SerializedName("current_page")
    var currentPage: Int,

    @SerializedName("page_size")
    var pageSize: Int = 10,
) {
    companion object {
        /**
         * Starts from the builder defaults of page 1 and size 10, runs block on the builder, then
         * copies its fields into a new body.
         */
        inline fun build(block: FavorRequestBodyBuilder.() -> Unit): FavorRequestBody {
            return FavorRequestBodyBuilder().apply(block).build()
        }
    }
}
