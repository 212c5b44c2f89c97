/*
 * Request body listing serial ids to like; Gson writes the list under the JSON key serial_id.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

/**
 * 可喜欢/喜欢
 */
data class LoveEventRequestBean(
    @SerializedName("serial_id")
    var serialId: List<Long>?,
) : DTOBaseModel() {
  override fun isAvailable(): Boolean {
    return true
  }
}
