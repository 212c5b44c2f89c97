/*
 * Tracks theater ids in two bounded FIFO queues: up to 30 recently watched ids and up to 100
 * pending ids to offer next. Bulk-added pending ids skip anything already recent, and pollPending
 * discards pending ids that became recent after being queued.
 */
package com.lib.video.listvideo.process

import java.util.ArrayDeque

object TheaterIdHistory {

    // 双队列缓存最近看剧ID
    const val recentCapacity = 30
    const val pendingCapacity = 100
    @JvmField
    val recentIds = ArrayDeque<Long>(recentCapacity)
    @JvmField
    val pendingIds = ArrayDeque<Long>(pendingCapacity)

    /**
     * Recent ids stay unique; a repeated id keeps its original place instead of moving to the end.
     */
    fun addRecent(theaterId: Long) {
        if (!recentIds.contains(theaterId)) {
            if (recentIds.size >= recentCapacity) recentIds.removeFirst()
            recentIds.addLast(theaterId)
        }
    }

    /**
     * Unlike addAllPending, this adds the id without filtering against recent ids.
     */
    fun addPending(theaterId: Long) {
        if (pendingIds.size >= pendingCapacity) {
            pendingIds.removeFirst()
        }
        pendingIds.addLast(theaterId)
    }

    fun addAllPending(theaterIds: List<Long>) {
        val filteredIds = theaterIds
            .filter { it !in recentIds }

        if ((pendingIds.size + filteredIds.size) > pendingCapacity) {
            try {
                // Example: 95 pending plus 10 new filtered ids gives 105, so the 5 oldest pending
                // ids are dropped before appending.
                val removeCount = pendingIds.size + filteredIds.size - pendingCapacity
                if (pendingIds.size > 0) {
                    repeat(removeCount) { pendingIds.removeFirst() }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        pendingIds.addAll(filteredIds)
    }

    fun pollPending(): Long? {
        // pollFirst returns null on an empty queue, and contains(null) is false, so an empty queue
        // ends the recursion with null.
        val candidate = pendingIds.pollFirst()
        return when {
            recentIds.contains(candidate) -> pollPending()
            else -> candidate
        }
    }
}
