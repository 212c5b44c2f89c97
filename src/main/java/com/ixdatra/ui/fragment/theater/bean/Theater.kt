package com.ixdatra.ui.fragment.theater.bean

import androidx.annotation.Keep

/**
 * Keep stops shrinking from renaming these snake_case fields; total and is_finished have no
 * defaults, so every overload needs them; selected, outside the constructor, is excluded from
 * equals and copy.
 */
@Keep
data class Theater @JvmOverloads constructor(
    //剧id
    var serial_id: Long = 0,
    //短剧名称
    var title: String = "",
    //简介
    var introduction: String = "",
    //封面
    var cover_url: String = "",
    //总集数
    var total: Int,
    //更新状态
    var is_finished: Int,
    //分类
    var categories: List<String> = emptyList(),
    //频道
    var channel: String = "",
    //更新时间
    var update_time: String = "",
    //条目id
    var item_id: String = "",
    //片库
    var databox: String = "",
    //播放量
    var play_total: Long = 0,
    //点赞量
    var like_total: Long = 0,
    //收藏量
    var collect_total: Long = 0,

    //当前播放集数
    var sequence: Int = -1,
    //是否点赞过
    var is_like: Boolean = false,
    //是否收藏过
    var is_collect: Boolean = false,
    //视频iD
    var vid: String = "",
    //当前播放的url
    var play_url: String = ""
) {
    //是否被选中
    var selected: Boolean = false
}
