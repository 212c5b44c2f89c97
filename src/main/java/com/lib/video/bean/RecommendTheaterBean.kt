/*
 * Wraps a nullable, read-only list of RecommendTheaterData items.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel

data class RecommendTheaterBean(
    var list: List<RecommendTheaterData>?
) : DTOBaseModel() {
    /**
     * Always true, even when list is null or empty.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
