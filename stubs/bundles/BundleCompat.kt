// Stands in for androidx.core's BundleCompat (core 1.10+, not served here).
package bundles

import android.os.Bundle
import android.os.Parcelable

object BundleCompat {
    @JvmStatic
    fun <T : Parcelable> getParcelableArrayList(bundle: Bundle, key: String, clazz: Class<T>): ArrayList<T>? =
        bundle.getParcelableArrayList(key, clazz)
}
