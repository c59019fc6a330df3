// Stands in for the datatransport wall-time and uptime clocks.
package v3

import android.os.SystemClock

class e0_2(private val kind: Int) {
    fun a(): Long = System.currentTimeMillis()
}

class d0_2(private val kind: Int) {
    fun a(): Long = SystemClock.elapsedRealtime()
}
