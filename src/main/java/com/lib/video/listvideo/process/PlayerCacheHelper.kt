/*
 * Configures the player SDK's global local cache. Enabling it also installs clearing limits and a
 * cache-key callback that maps each URL to its path only, so URLs that differ just in host or
 * query string share one cache entry.
 */
package com.lib.video.listvideo.process

import android.net.Uri
import app.common.Logger
import com.aliyun.player.AliPlayerGlobalSettings

class PlayerCacheHelper {
    companion object {
        /**
         * Returns an empty string when parsing throws; a URL without a path yields the text "null"
         * from toString().
         */
        private fun toCachePath(url: String): String {
            var cachePath = ""
            try {
                val uri = Uri.parse(url)
                cachePath = uri.path.toString()
            } catch (exception: Exception) {
                Logger.log("setCacheUrlHashCallback 异常信息 $cachePath")
            }
            return cachePath
        }

        fun clearCache() {
            AliPlayerGlobalSettings.clearCaches()
        }

        fun enableCache(enable: Boolean, path: String) {
            AliPlayerGlobalSettings.enableLocalCache(enable, 512000, path) // 500M
            // Clearing limits and the key callback are set on every enable call, right after the
            // cache switch.
            configureCacheClearing()
            AliPlayerGlobalSettings.setCacheUrlHashCallback { url ->
                toCachePath(url)
            }
        }

        /**
         * 配置缓存文件的清理规则。
         */
        fun configureCacheClearing() {
            val startSize = 0L
            val maxDurationS = 500L
            val maxSizeMB = 200L
            AliPlayerGlobalSettings.setCacheFileClearConfig(startSize, maxDurationS, maxSizeMB)
        }
    }
}
