/*
 * Serializable wrapper around a linked list of strings, empty by default.
 */
package com.lib.video.listvideo.bean

import java.io.Serializable
import java.util.LinkedList

data class RecentLog(
    var dataLogList: LinkedList<String> = LinkedList()

) : Serializable
