/*
 * Serializable pair of strings; both default to empty, so it can be built without arguments.
 */
package com.lib.video.bean

import java.io.Serializable

data class PlayUrlBean(
    val property1: String = "",
    val property2: String = ""
): Serializable
