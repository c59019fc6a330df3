// Stands in for the Play services client-telemetry client and its one-way service proxy.
package googleapi

import android.os.IBinder

class TelemetryClient(private val remote: IBinder) : ConnectedClient() {
    override fun getService(): Any = TelemetryServiceProxy(remote)
}

class TelemetryServiceProxy(@JvmField val c: IBinder) {
    @JvmField
    val d = "com.google.android.gms.common.internal.service.IClientTelemetryService"
}
