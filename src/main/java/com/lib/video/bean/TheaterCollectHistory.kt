/*
 * Holds one collect-history record (series id, sequence and event time), with Gson mapping two
 * fields to snake_case JSON keys.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

/**
 * When the constructor omits eventTime, it takes the current wall-clock time in milliseconds.
 */
data class TheaterCollectHistory(
    @SerializedName("serial_id")
    var serialId:Long?,var sequence:Int?,@SerializedName("event_time")
    var eventTime:Long= System.currentTimeMillis()):DTOBaseModel(){
    override fun isAvailable(): Boolean {
        return true
    }


}
