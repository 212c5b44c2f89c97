/*
 * Holds one video episode's data: the first eight properties are filled from JSON by Gson, with
 * the snake_case keys mapped by SerializedName. Every later property is marked Transient, so both
 * Java serialization and Gson under its default settings skip it, and the app must set it in code.
 */
package com.lib.video.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.HashMap
import kotlin.jvm.Transient

/**
 * Each of the first eight constructor parameters has no default, so every call must pass a value,
 * even if only null. The Transient parameters can be omitted and then keep the defaults shown,
 * such as isFinished as 1.
 */
data class EpisodeData(
        //顺序
        var sequence: Int?,
        //剧集id
        var vid: String?,
        //播放地址
        @SerializedName("play_url")
        var playUrl: String?,

        @SerializedName("play_url_list")
        var playUrList: HashMap<String, String?>?,
        //封面图
        @SerializedName("cover_url")
        var coverUrl: String?,
        //标题
        var title: String?,
        //简述
        var introduction: String?,

        //第几集
        @SerializedName("serial_code")
        var serialCode: String?,
        //电视剧/动漫/儿童 id
        @Transient
        var serialId: Long = 0,
        //总集数
        @Transient
        var total: Int = 0,
        @Transient
        var currentTotal: Int = 0,
    //        数据库播放量
        @Transient
        var playTotal: Long = 0,
        //数据盒子点赞量
        @Transient
        var likeTotal: Long = 0,
        //数据盒子收藏量
        @Transient
        var collectTotal: Long = 0,
        //数据盒子是否点赞
        @Transient
        var isLike: Boolean = false,
        //数据盒子是否收藏
        @Transient
        var isCollect: Boolean = false,

        //是否完结
        @Transient
        var isFinished: Int? = 1,
        //数据盒子分类
        @Transient
        var categories: List<String>? = null,
        @Transient
        var channel: String? = "",
        @Transient
        var updataTime: String? = "",
        @Transient
        var itemId: String? = "",
        @Transient
        var databox: String? = "",
        @Transient
        var episodeTitle: String? = "",
        @Transient
        var expand: Boolean = false

) : Serializable
