/*
 * Describes one series with its metadata, play, like and collect counters, like and collect flags,
 * and play URLs. The @SerializedName annotations tie properties to the JSON keys, so a property
 * can be renamed without changing the mapping, but editing an annotation string changes which key
 * is read.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * databox defaults to an empty string, the three totals to zero and expand to false when the
 * constructor omits them. isLike and isCollect have no default and must always be passed.
 */
data class TheaterDrawData(@SerializedName("serial_id") var serialId: Long,
                           var title: String?,
                           var introduction: String?,
                           @SerializedName("cover_url") var coverUrl: String?,
                           var total: Int?,
                           @SerializedName("is_finished") var isFinished: Int?,
                           var categories: List<String>?,
                           var channel: String?,
                           @SerializedName("updata_time") var updataTime: String?,
                           @SerializedName("item_id") var itemId: String?,
                           @SerializedName("databox") var databox: String="",
                           @SerializedName("play_total") var playTotal: Long=0,
                           @SerializedName("like_total") var likeTotal: Long=0,
                           @SerializedName("collect_total") var collectTotal: Long=0,
                           var sequence: Int?,
                           @SerializedName("is_like") var isLike: Boolean,
                           @SerializedName("is_collect") var isCollect: Boolean,
                           var vid: String?,
                           @SerializedName("play_url") var playUrl: String?,
                           @SerializedName("play_url_list") var playUrList: HashMap<String, String>?,
                           @SerializedName("serial_code") var serialCode: String?,
                           var expand: Boolean = false
) : Serializable
