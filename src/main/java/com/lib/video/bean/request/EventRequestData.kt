/*
 * Watch event item with serial id, sequence, event time and view time, mapped to snake_case JSON
 * keys.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class EventRequestData(
    @SerializedName("serial_id")
    var serialId: Long?,
    var sequence: Int?,
    @SerializedName("event_time")
    var eventTime: Long,

    @SerializedName("view_time")
    var viewTime: Long
) : DTOBaseModel() {
  /**
   * Accepts any field values.
   */
  override fun isAvailable(): Boolean {
    return true
  }
}
