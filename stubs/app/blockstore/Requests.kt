// Stands in for the Blockstore request parcelables (written in the service's field order).
package app.blockstore

import android.os.Parcel
import android.os.Parcelable

/** A store-bytes request: the bytes and their key. */
class StoreBytesData(val bytes: ByteArray?, val key: String?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(bytes)
        dest.writeString(key)
    }

    override fun describeContents() = 0
}

/** A retrieve-bytes request: the keys to read. */
class RetrieveBytesRequest(val keys: List<String>?) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(keys)
    }

    override fun describeContents() = 0
}
