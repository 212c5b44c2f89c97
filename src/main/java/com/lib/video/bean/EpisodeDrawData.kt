/*
 * Holds one JSON list entry that may carry episode data, ad data, both or neither.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EpisodeDrawData(
    @SerializedName("episode_data")
    var episodeData: EpisodeData?,

    @SerializedName("ad_data")
    var adData: BusinessAdData?,

    @SerializedName("data_type")
    var dataType: Int,

    @Transient
    var flag: Int = 0
) : Serializable
