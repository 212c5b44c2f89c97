/*
 * Holds the item id, title, databox and position as a Gson-serialized DTO, with a builder whose
 * fields all start as empty strings. The companion build applies the caller's block to a new
 * builder, then builds.
 */
package com.lib.video.statics

import com.google.gson.annotations.SerializedName
import com.melvinex.core.framework.DTOBaseModel

data class Extend constructor(
    @SerializedName("item_id") var itemId: String?="",
    @SerializedName("title") var title: String? = "",
    @SerializedName("databox") var databox: String? = "",
    @SerializedName("position") var position: String? = ""
) : DTOBaseModel() {
    companion object {
        inline fun build(block: ExtendBuilder.() -> Unit) =
            ExtendBuilder().apply(block).build()
    }

    override fun isAvailable(): Boolean = true

    class ExtendBuilder {
        var itemId: String?

        var title: String?

        var databox: String?

        var position: String?

        init {
            // Empty strings, not null, are the defaults for fields the block leaves unset.
            itemId = ""
            title = ""
            databox = ""
            position = ""
        }

        /**
         * Positional arguments must follow the constructor's parameter order.
         */
        fun build() = Extend(itemId, title, databox, position)
    }
}
