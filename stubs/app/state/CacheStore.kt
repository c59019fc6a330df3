// Stands in for Firebase's heartbeat storage: sets of dates per user agent, and their count.
package app.state

import preferences.PrefKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CacheStore {
    /** The UTC date of [millis], e.g. "2024-03-01". */
    fun formatTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.UK).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    companion object {
        val counterKey = PrefKey<Long>("heartbeat-count")
    }
}
