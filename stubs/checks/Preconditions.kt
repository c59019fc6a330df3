// Stands in for the Play services argument/thread checks (the message comes first in the two-argument check).
package checks

import android.os.Looper

object Preconditions {
    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")

    @JvmStatic
    fun checkNotNull(message: Any?, reference: Any?) {
        if (reference == null) throw NullPointerException(message.toString())
    }

    @JvmStatic
    fun checkNotMainThread(message: String) {
        if (Looper.getMainLooper()?.thread === Thread.currentThread()) throw IllegalStateException(message)
    }

    @JvmStatic
    fun checkNotEmpty(value: String?): String {
        if (value.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null")
        return value
    }
}
