/*
 * Records one viewing-history entry that Gson serializes with snake_case keys; eventTime defaults
 * to the creation time in epoch milliseconds and viewTime defaults to zero.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ViewTheaterHistory(
    @SerializedName("serial_id")
    var serialId: Long?,

    var sequence: Int?,

    @SerializedName("event_time")
    var eventTime: Long = System.currentTimeMillis(),

    @SerializedName("view_time")
    var viewTime: Long = 0
) : Serializable
