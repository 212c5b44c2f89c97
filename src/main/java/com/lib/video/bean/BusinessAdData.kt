/*
 * Holds an ad id and a Gson-mapped flag for whether to play the next episode.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BusinessAdData(@SerializedName("ad_id") var adId: String, @SerializedName("is_next") var isNext: Int = 1) :
    Serializable {
    /**
     * 是否播放下一集
     */
    fun isPlayNext(): Boolean {
        // Only a value of exactly 1 counts as true, and 1 is the default.
        return isNext == 1
    }
}
