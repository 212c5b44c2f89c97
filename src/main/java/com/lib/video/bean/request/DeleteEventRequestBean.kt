/*
 * Serializable request carrying a nullable list of event request beans, null by default.
 */
package com.lib.video.bean.request

import java.io.Serializable

data class DeleteEventRequestBean(var list: MutableList<EventRequestBean>? = null): Serializable {
}
