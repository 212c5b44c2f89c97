/*
 * Serializable value of text fields, a sequence list and counts; only isCollect has a default
 * (false).
 */
package com.lib.video.bean

import java.io.Serializable

data class EpisodePopItem(
    var title: String?, var introduction: String?, var coverUrl: String?,
    var sequences: List<Int>?, var isCollect: Boolean? = false,
    var isFinished: Int?, var total: Int?, var currentSequence: Int?
) : Serializable
