/*
 * Keeps a rolling play log of at most 500 text lines in the cache under one key. add reads the
 * stored RecentLog, or starts a new one if none is cached, appends a numbered and timestamped
 * line, drops the oldest line when over the limit and writes the whole object back. Both methods
 * lock the companion, so each read-modify-write in add is not interleaved with another add or
 * read.
 */
package com.lib.video.util

import app.common.DateUtils2
import app.common.Logger
import app.store.CacheFacade
import com.lib.video.listvideo.bean.RecentLog

/**
 * @Description: 视频播放的日志保存类
 */

class RecentVideoLogHelper {
    companion object{
        private const val MAX_SIZE = 500
        private const val VIDEO_LOCAL_LOG_KEY = "video_local_log_key"
        @Synchronized fun add(data:String){
            var logData = CacheFacade.get(VIDEO_LOCAL_LOG_KEY, RecentLog::class.java)
            logData?.let {}?:run {
                logData = RecentLog()
            }
            val dataList = logData?.dataLogList
            // The number is the list size plus one before appending, so the first line is
            // "1------". Once the cap is reached, every new line is numbered 501, because a size
            // of 500 yields 501 and the list is then trimmed back to 500.
            val dataStr = (dataList!!.size+1).toString()+"------"+data+"时间: "+ DateUtils2.formatMillis(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss")
            Logger.d("RecentVideoLogHelper播放日志: $dataStr")
            dataList.addLast(dataStr)
            // Only one line is removed per call, which is enough because each call adds exactly
            // one.
            if (dataList.size > MAX_SIZE){
                Logger.d("RecentVideoLogHelper removeFirst ${dataList.size}")
                dataList.removeFirst()
            }
            CacheFacade.putObject(VIDEO_LOCAL_LOG_KEY,logData!!)
        }
        /**
         * 获取缓存日志
         */
        @Synchronized fun getLogData() : RecentLog? {
            return CacheFacade.get(VIDEO_LOCAL_LOG_KEY,RecentLog::class.java)
        }
    }
}
