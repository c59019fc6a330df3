// Stands in for the Play services client base (its connected service interface) and the telemetry payload.
package g3

import android.os.Parcel
import android.os.Parcelable

abstract class e_2 {
    /** The connected service interface. */
    abstract fun m(): Any?
}

/** Telemetry: the API version and the methods called. */
class m_2(val apiVersion: Int, val methods: List<String>?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(apiVersion)
        dest.writeStringList(methods)
    }

    override fun describeContents() = 0
}
