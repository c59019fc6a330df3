// Stands in for the datatransport wall-time and uptime clocks.
package datatransport

import android.os.SystemClock

class WallTimeClock(private val kind: Int) {
    fun getTime(): Long = System.currentTimeMillis()
}

class UptimeClock(private val kind: Int) {
    fun getTime(): Long = SystemClock.elapsedRealtime()
}
