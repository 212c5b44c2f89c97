/*
 * Request body wrapping a non-null mutable list under the Gson key list.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class EventCollectRequestBean(
    @SerializedName("list")
    var list: MutableList<EventCollectRequestData>
) : DTOBaseModel() {
    /**
     * Returns true unconditionally, even when the list is empty.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
