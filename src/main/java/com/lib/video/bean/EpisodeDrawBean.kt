/*
 * Holds one series record as Gson reads it from JSON, with each @SerializedName key mapped onto a
 * constructor property and unannotated properties such as title, total and categories matched by
 * their Kotlin names. Being Serializable, the whole record, including its nested episode list, can
 * be passed as a single object.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization reaches the nested HashMap and EpisodeDrawData list, and both are
 * Serializable.
 */
data class EpisodeDrawBean(

    @SerializedName("serial_id")
    var serialId: Long,

    var title: String?,

    var introduction: String?,

    @SerializedName("cover_url")
    var coverUrl: String?,

    var total: Int,

    @SerializedName("current_total")
    var currentTotal: Int,

    @SerializedName("is_finished")
    var isFinished: Int?,

    var categories: List<String>?,

    var channel: String?,

    @SerializedName("updata_time")
    var updataTime: String?,

    @SerializedName("item_id")
    var itemId: String?,

    @SerializedName("databox")
    var databox: String = "",

    @SerializedName("play_total")
    var playTotal: Long = 0L,

    @SerializedName("like_total")
    var likeTotal: Long = 0L,

    @SerializedName("collect_total")
    var collectTotal: Long = 0L,

    var sequence: Int?,

    @SerializedName("is_like")
    var isLike: Boolean,

    @SerializedName("is_collect")
    var isCollect: Boolean,

    @SerializedName("play_url_list")
    var playUrList: HashMap<String,String>,

    @SerializedName("episode_list")
    var episodeList: List<EpisodeDrawData>?,

    @SerializedName("view_time")
    var viewTime: Long = 0L
) : Serializable
