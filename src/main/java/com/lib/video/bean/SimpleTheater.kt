/*
 * Serializable serial snapshot; only serialId maps to a snake_case JSON key.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SimpleTheater(@SerializedName("serial_id") var serialId: Long, var sequence: Int, var total:Int, var title:String, var coverUrl:String) : Serializable
