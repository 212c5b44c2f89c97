package tracking

import com.melvinex.core.repository.prefs.SharedPrefAccessor
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 活跃状态：用户同意隐私政策、应用启动后调用 [init] 记为本进程活跃，并记下首次活跃日期。
 * 请求公参 X-DZ-H-APP-ACTIVE / X-DZ-H-USER-ACTIVE 由此取值（"1"/"2"）。
 */
class ActiveTracker {

    companion object {
        const val KEY_FIRST_ACTIVE_DAY = "active_tracker_first_active_day"
        const val KEY_LAST_ACTIVE_DAY = "active_tracker_last_active_day"

        const val ACTIVE_NEW = "1"
        const val ACTIVE_OLD = "2"

        @Volatile
        private var appActive = false

        /**
         * Marks the app active for this process and records today as an active day; the first
         * call ever also records the first active day.
         */
        @JvmStatic
        fun init() {
            val today = today()
            val prefs = SharedPrefAccessor.getInstance()
            if (prefs.getString(KEY_FIRST_ACTIVE_DAY).isEmpty()) {
                prefs.saveString(KEY_FIRST_ACTIVE_DAY, today)
            }
            prefs.saveString(KEY_LAST_ACTIVE_DAY, today)
            appActive = true
        }

        /**
         * True once [init] has run in this process.
         */
        @JvmStatic
        fun isAppActive(): Boolean = appActive

        /**
         * "1" for a new user (first active today, or never active yet), "2" for a returning one.
         */
        @JvmStatic
        fun getUserActive(): String {
            val firstDay = SharedPrefAccessor.getInstance().getString(KEY_FIRST_ACTIVE_DAY)
            return if (firstDay.isEmpty() || firstDay == today()) ACTIVE_NEW else ACTIVE_OLD
        }

        private fun today(): String = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    }
}
