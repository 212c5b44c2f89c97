/*
 * Serializable event record; Gson writes blockType under the JSON key event_type and serialId
 * under serial_id.
 */
package com.lib.video.bean.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventRequestBean(
    @SerializedName("serial_id")
    var serialId: Long?,
    var sequence: Int? = 0,
    @SerializedName("event_type")
    var blockType: String?,
) : Serializable
