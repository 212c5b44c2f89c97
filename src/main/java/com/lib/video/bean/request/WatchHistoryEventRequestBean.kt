/*
 * Request body batching EventRequestData items; availability is always true, even for a null list.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel

data class WatchHistoryEventRequestBean(
  var list: List<EventRequestData>?
) : DTOBaseModel() {
  override fun isAvailable(): Boolean {
    return true
  }
}
