// Stands in for zxing-android-embedded's decoder thread state: its lock, running flag and result handler.
package f8

import android.os.Handler

class m_2(@JvmField val c: Handler) {
    @JvmField
    val h = Any()

    @JvmField
    var g = false
}
