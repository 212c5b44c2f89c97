/*
 * Serializable request body carrying only a nullable id under the Gson key serial_id.
 */
package com.lib.video.bean.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DrawEpisodeRequestBean(
    @SerializedName("serial_id")
    var serialId: Long?
) : Serializable
