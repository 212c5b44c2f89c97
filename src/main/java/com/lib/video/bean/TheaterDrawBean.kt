/*
 * Serializable page of draw entries paired with its pagination data.
 */
package com.lib.video.bean

import java.io.Serializable

data class TheaterDrawBean(val list: List<TheaterDrawData>, val pagination: Pagination):
    Serializable{ }
