// Stands in for the Play services client base (its connected service interface) and the telemetry payload.
package googleapi

import android.os.Parcel
import android.os.Parcelable

abstract class ConnectedClient {
    /** The connected service interface. */
    abstract fun getService(): Any?
}

/** Telemetry: the API version and the methods called. */
class TelemetryData(val apiVersion: Int, val methods: List<String>?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(apiVersion)
        dest.writeStringList(methods)
    }

    override fun describeContents() = 0
}
