/*
 * Keeps playback positions for at most five videos in memory, keyed by the URL path rather than
 * the full URL. saveProgress evicts the earliest-inserted path when a new path would exceed the
 * limit. getProgress and removeProgress derive the same path key, and a parse failure makes them
 * miss or do nothing.
 */
package com.lib.video.listvideo.process

import android.net.Uri

class ProgressCache {
    companion object {
        /**
         * mutableMapOf gives a LinkedHashMap, so keys.first() is the earliest inserted key;
         * overwriting an existing key keeps its position.
         */
        private var progressByPath = mutableMapOf<String, Long>()
        const val MAX_ENTRIES = 5

        fun getProgress(url: String?): Long? {
            return progressByPath[url?.let {
                try {
                    Uri.parse(it).path.toString()
                } catch (e: Exception) {
                    ""
                }
            }]
        }

        fun removeProgress(url: String?) {
            if (url == null) return
            try {
                val uri = Uri.parse(url)
                val serialAndSequence = uri.path.toString()
                progressByPath.remove(serialAndSequence)
            } catch (e: Exception) {
            }
        }

        fun saveProgress(url: String?, progress: Long) {
            if (url == null) return
            try {
                val uri = Uri.parse(url)
                val serialAndSequence = uri.path.toString()
                // 移除旧的如果超过MAX_ENTRIES
                if (!progressByPath.containsKey(serialAndSequence) && progressByPath.size >= MAX_ENTRIES) {
                    progressByPath.remove(progressByPath.keys.first())
                }
                progressByPath[serialAndSequence] = progress
            } catch (e: Exception) {
            }
        }
    }
}
