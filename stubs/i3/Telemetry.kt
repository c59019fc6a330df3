// Stands in for the Play services client-telemetry client and its one-way service proxy.
package i3

import android.os.IBinder

class e_2(private val remote: IBinder) {
    fun m(): Any = c_2(remote)
}

class c_2(@JvmField val c: IBinder) {
    @JvmField
    val d = "com.google.android.gms.common.internal.service.IClientTelemetryService"
}
