/*
 * Holds one recommended theater entry, and isAvailable always reports true. Every field except
 * total has a default, so @JvmOverloads callers must still pass total.
 */
package com.ixdatra.ui.fragment.theater.bean

import androidx.annotation.Keep
import com.melvinex.core.framework.DTOBaseModel

@Keep
data class RecommedTheater @JvmOverloads constructor(
    var serial_id: Long = 0,
    var title: String = "",
    var introduction: String = "",
    var cover_url: String = "",
    var total: Int,
    var categories: List<String> = emptyList(),
    var channel: String = "",
    var item_id: String = "",
    var top_score: Float = 0.00f
) : DTOBaseModel() {

    override fun isAvailable(): Boolean {
        return true
    }

}
