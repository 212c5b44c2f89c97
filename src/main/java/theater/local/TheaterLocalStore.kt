/*
 * Persists per-series user state through CacheFacade: favourites, likes, viewing history, the last
 * played series and which episode numbers have been watched. Small player settings (full-screen
 * flag, normal and long-press speed) go through SharedPrefAccessor instead. Favourite and like
 * lists live under a fixed key prefix followed by an optional passId, so one store can keep a
 * default list and per-user lists side by side; history uses a single unsuffixed key. Each save or
 * remove is a read-modify-write of the whole list object followed by putObject, so concurrent
 * callers can overwrite each other's changes.
 */
package theater.local

import app.common.Logger
import app.session.UserSessionPrefs
import app.store.CacheFacade
import com.melvinex.core.repository.prefs.SharedPrefAccessor
import com.melvinex.core.utils.Trace
import com.lib.video.bean.EpisodeSequence
import com.lib.video.bean.LoveTheaterData
import com.lib.video.bean.LoveTheaterHistory
import com.lib.video.bean.SimpleTheater
import com.lib.video.bean.TheaterCollectData
import com.lib.video.bean.TheaterCollectHistory
import com.lib.video.bean.ViewTheaterData
import com.lib.video.bean.ViewTheaterHistory

/**
 * 剧集本地缓存操作封装：收藏、历史、喜欢、集序列与最近播放记录。
 */
object TheaterLocalStore {

    /**
     * Key prefix for favourites; saveCollectTheater, getCollectData and removeCollectTheaters
     * append passId to it, while clearCollect uses it bare.
     */
    const val collectDataKey = "local_collect_data_key"
    const val loveDataKey = "local_love_data_key"
    const val historyDataKey = "local_history_data_key"
    const val lastPlayTheaterIdKey = "last_play_theater_id_key"
    const val episodeScreenModeKey = "episode_screen_mode_key"
    const val videoSpeedPlayKey = "video_speed_play_key"
    const val pressSpeedPlayKey = "press_speed_play_key"
    /**
     * Per-series key prefix; the serialId is appended, so series 42 is stored under this prefix
     * followed by 42.
     */
    const val episodeViewSequencePrefix = "episode_view_sequence_"

    /**
     * Sorts favourites newest first by swapping the arguments to compareValues; event times 5 and
     * 9 come out as 9, then 5.
     */
    class CollectTimeComparator : Comparator<TheaterCollectHistory> {
        override fun compare(o1: TheaterCollectHistory, o2: TheaterCollectHistory): Int {
            return compareValues(o2.eventTime, o1.eventTime)
        }
    }

    /**
     * Same newest-first ordering as CollectTimeComparator, applied to viewing history.
     */
    class HistoryTimeComparator : Comparator<ViewTheaterHistory> {
        override fun compare(o1: ViewTheaterHistory, o2: ViewTheaterHistory): Int {
            return compareValues(o2.eventTime, o1.eventTime)
        }
    }

    fun saveLastPlayTheater(simpleTheater: SimpleTheater) {
        CacheFacade.putObject(lastPlayTheaterIdKey, simpleTheater)
    }

    fun getLastPlayTheater(): SimpleTheater? {
        return CacheFacade.get(lastPlayTheaterIdKey, SimpleTheater::class.java)
    }

    /**
     * Builds one request per history entry in the order getSortedHistoryData returns, which is
     * newest eventTime first.
     */
    fun getHistoryEventRequests(): List<com.lib.video.bean.request.EventRequestData> {
        return getSortedHistoryData().list.map { theater ->
            com.lib.video.bean.request.EventRequestData(theater.serialId, theater.sequence,
                    theater.eventTime, theater.viewTime)
        }
    }

    /**
     * True if the series is in the default favourites list or in the list stored under the current
     * session's passId.
     */
    fun isCollectedForUser(serialId: String): Boolean {
        return isCollected(serialId) || getCollectSerialIds(UserSessionPrefs.getPassId().toString()).contains(serialId)
    }

    /**
     * Returns an empty list both when no favourites object is cached and when its list is null.
     */
    fun getCollectSerialIds(passId: String = ""): List<String> {
        return getCollectData(passId)?.list?.map { it.serialId.toString() } ?: ArrayList()
    }

    fun isCollected(serialId: String): Boolean {
        return getCollectSerialIds().contains(serialId)
    }

    /**
     * Upsert by serialId: a matching entry is replaced in place and keeps its position, and an
     * unknown series is appended at the end. The list is not sorted here; ordering happens only on
     * read.
     */
    fun saveCollectTheater(collectHistory: TheaterCollectHistory, passId: String = "") {
        var localCollectData = CacheFacade.get("$collectDataKey$passId", TheaterCollectData::class.java)
        if (localCollectData == null) {
            localCollectData = TheaterCollectData(ArrayList())
            localCollectData.list?.add(collectHistory)
        } else {
            var add = false
            // With the safe call, a stored object whose list is null leaves add false, and the
            // later add is a no-op, so nothing is saved into it.
            localCollectData.list?.listIterator()?.run {
                while (hasNext()) {
                    val theaterCollectHistory = next()
                    if (theaterCollectHistory.serialId == collectHistory.serialId) {
                        Logger.log("收藏剧集更新") //更新存在的历史剧集状态
                        set(collectHistory)
                        add = true
                        break
                    }
                }
            }
            if (!add) localCollectData.list?.add(collectHistory)
        }
        CacheFacade.putObject("$collectDataKey$passId", localCollectData)
    }

    /**
     * Same upsert-by-serialId logic as saveCollectTheater, applied to the like list under
     * loveDataKey plus passId.
     */
    fun saveLoveTheater(loveTheaterHistory: LoveTheaterHistory, passId: String = "") {
        var localLoveData = CacheFacade.get("$loveDataKey$passId", LoveTheaterData::class.java)
        if (localLoveData == null) {
            localLoveData = LoveTheaterData(ArrayList())
            localLoveData.list?.add(loveTheaterHistory)
        } else {
            var add = false
            localLoveData.list?.listIterator()?.run {
                while (hasNext()) {
                    val loveEntry = next()
                    if (loveEntry.serialId == loveTheaterHistory.serialId) {
                        Logger.log("收藏剧集更新") //更新存在的历史剧集状态
                        set(loveTheaterHistory)
                        add = true
                        break
                    }
                }
            }
            if (!add) localLoveData.list?.add(loveTheaterHistory)
        }
        CacheFacade.putObject("$loveDataKey$passId", localLoveData)
    }

    /**
     * Upsert for viewing history under one shared key. Watching a series again replaces its old
     * entry, so each serialId appears at most once.
     */
    fun saveHistory(viewTheaterHistory: ViewTheaterHistory) {
        var localThList = CacheFacade.get(historyDataKey, ViewTheaterData::class.java)
        if (localThList == null) {
            localThList = ViewTheaterData(ArrayList())
            localThList.list.add(viewTheaterHistory)
        } else {
            var add = false
            localThList.list.listIterator().run {
                while (hasNext()) {
                    val theaterHistory = next()
                    if (theaterHistory.serialId == viewTheaterHistory.serialId) {
                        //更新存在的历史剧集状态
                        set(viewTheaterHistory)
                        add = true
                        break
                    }
                }
            }
            if (!add) localThList.list.add(viewTheaterHistory)
        }
        CacheFacade.putObject(historyDataKey, localThList)
    }

    /**
     * 获取本地收藏数据
     */
    fun getCollectData(passId: String = ""): TheaterCollectData? {
        // Sorting changes the loaded object in place but is not written back, so the stored order
        // stays insertion order.
        val theaterCollectData = CacheFacade.get("$collectDataKey$passId", TheaterCollectData::class.java)
        theaterCollectData?.list?.run {
            // Lists of zero or one element skip sorting, since they are already ordered.
            if (size > 1) sortWith(CollectTimeComparator())
        }
        return theaterCollectData
    }

    /**
     * 获取本地历史数据
     */
    fun getSortedHistoryData(): ViewTheaterData {
        val viewTheaterData = CacheFacade.get(historyDataKey, ViewTheaterData::class.java)
        viewTheaterData?.list?.run {
            if (size > 1) sortWith(HistoryTimeComparator())
        }
        // Never returns null; a missing cache entry becomes an empty list, so callers can iterate
        // without checks.
        return viewTheaterData ?: ViewTheaterData(ArrayList())
    }

    /**
     * 获取本地喜欢数据
     */
    fun getLoveData(passId: String = ""): LoveTheaterData? {
        // Unlike getCollectData, no sorting is applied; entries come back in stored order.
        return CacheFacade.get("$loveDataKey$passId", LoveTheaterData::class.java)
    }

    /**
     * 清除缓存本地收藏数据
     */
    fun clearCollect() {
        // Removes only the key without a passId suffix; lists saved under a passId are left in
        // place.
        CacheFacade.remove(collectDataKey)
    }

    /**
     * 清除缓存本地历史数据
     */
    fun clearHistory() {
        CacheFacade.remove(historyDataKey)
    }

    fun clearLove() {
        CacheFacade.remove(loveDataKey)
    }

    /**
     * Checks only the default favourites list, not any passId-specific one.
     */
    fun hasCollectData(): Boolean {
        val localData = getCollectData()
        return localData?.list != null && localData.list!!.size > 0
    }

    /**
     * 是否有历史数据
     */
    fun hasHistoryData(): Boolean {
        val localData = getSortedHistoryData()
        return localData.list != null && localData.list.size > 0
    }

    /**
     * 根据剧集id移除收藏数据
     */
    fun removeCollectTheaters(theaterIds: List<Long>, passId: String = "") {
        // Removal goes through the iterator's remove(), which avoids a
        // ConcurrentModificationException while scanning. Every entry whose serialId is in
        // theaterIds is dropped, and the result is saved even if nothing matched.
        val localCollectData = CacheFacade.get("$collectDataKey$passId", TheaterCollectData::class.java)
        if (localCollectData != null) {
            localCollectData.list?.run {
                listIterator().run {
                    while (hasNext()) {
                        val theaterHistory = next()
                        if (theaterIds.contains(theaterHistory.serialId)) {
                            remove()
                        }
                    }
                }
            }
            CacheFacade.putObject("$collectDataKey$passId", localCollectData)
        }
    }

    /**
     * 根据剧集id移除喜欢数据
     */
    fun removeLoveTheaters(theaterIds: List<Long>, passId: String = "") {
        // Mirrors removeCollectTheaters for the like list stored under loveDataKey plus passId.
        val localLoveData = CacheFacade.get("$loveDataKey$passId", LoveTheaterData::class.java)
        if (localLoveData != null) {
            localLoveData.list?.run {
                listIterator().run {
                    while (hasNext()) {
                        val theaterHistory = next()
                        if (theaterIds.contains(theaterHistory.serialId)) {
                            remove()
                        }
                    }
                }
            }
            CacheFacade.putObject("$loveDataKey$passId", localLoveData)
        }
    }

    /**
     * 根据剧集id移除历史数据
     */
    fun removeHistoryTheaters(theaterIds: List<Long>, passId: String = "") {
        // History always uses the unsuffixed key, so passId does not affect which list is edited
        // here.
        val localHistoryData = CacheFacade.get(historyDataKey, ViewTheaterData::class.java)
        if (localHistoryData != null) {
            localHistoryData.list?.run {
                listIterator().run {
                    while (hasNext()) {
                        val theaterHistory = next()
                        if (theaterIds.contains(theaterHistory.serialId)) {
                            remove()
                        }
                    }
                }
            }
            CacheFacade.putObject(historyDataKey, localHistoryData)
            Trace.logError("removeLocalHistoryData:$localHistoryData")
        }
    }

    /**
     * 设置剧集页面是否全屏模式, 默认false
     */
    fun setEpisodeScreenMode(isFull: Boolean) {
        // Stored in shared preferences rather than CacheFacade; isEpisodeScreenMode reads it back
        // with false as the default.
        SharedPrefAccessor.getInstance().saveBoolean(episodeScreenModeKey, isFull)
    }

    /**
     * 剧集页面是否全屏模式
     */
    fun isEpisodeScreenMode(): Boolean {
        return SharedPrefAccessor.getInstance().getBoolean(episodeScreenModeKey, false)
    }

    /**
     * 保存视频播放速度
     */
    fun setVideoSpeed(speed: Float) {
        return SharedPrefAccessor.getInstance().saveFloat(videoSpeedPlayKey, speed)
    }

    /**
     * 获取视频播放速度
     */
    fun getVideoSpeed(): Float {
        // Returns 1F (normal speed) when no speed has been saved yet.
        return SharedPrefAccessor.getInstance().getFloat(videoSpeedPlayKey, 1F)
    }

    /**
     * 保存长按视频播放速度
     */
    fun setPressSpeed(speed: Float) {
        return SharedPrefAccessor.getInstance().saveFloat(pressSpeedPlayKey, speed)
    }

    /**
     * 获取长按视频播放速度
     */
    fun getPressSpeed(): Float {
        // The long-press speed defaults to 1.5F when unset and is stored separately from the
        // normal playback speed.
        return SharedPrefAccessor.getInstance().getFloat(pressSpeedPlayKey, 1.5F)
    }

    /**
     * 添加剧集观看序列
     */
    fun addEpisodeViewSequence(sequence: Int, serialId: Long) {
        // Loads the existing set for the series or starts a new LinkedHashSet. With a
        // LinkedHashSet, adding an episode number already present changes nothing, and numbers
        // keep the order they were first watched.
        var localSequence = getEpisodeViewSequence(serialId) ?: EpisodeSequence(LinkedHashSet())
        localSequence.list?.add(sequence)
        // The whole set is written back under the per-series key every time, even when the add
        // changed nothing.
        CacheFacade.putObject("$episodeViewSequencePrefix$serialId", localSequence)
    }

    /**
     * Returns null when no episode of this series has been recorded.
     */
    fun getEpisodeViewSequence(serialId: Long): EpisodeSequence? {
        return CacheFacade.get("$episodeViewSequencePrefix$serialId",
                EpisodeSequence::class.java)
    }
}
