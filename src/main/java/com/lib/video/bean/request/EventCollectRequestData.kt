/*
 * Holds a serial id and event time for an event request body.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class EventCollectRequestData(
    @SerializedName("serial_id")
    var serialId: Long?,
    var event_time: Long,
) : DTOBaseModel() {
  /**
   * Always true, even when serialId is null.
   */
  override fun isAvailable(): Boolean {
    return true
  }
}
