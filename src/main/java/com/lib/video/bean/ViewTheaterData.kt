/*
 * Serializable wrapper holding a mutable list of viewing-history entries, empty by default.
 */
package com.lib.video.bean

import java.io.Serializable

data class ViewTheaterData(
    var list: MutableList<ViewTheaterHistory> = ArrayList()
) : Serializable
