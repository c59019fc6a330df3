// Stands in for zxing-android-embedded's DecoderThread state: its lock, running flag and result handler.
package scanner

import android.os.Handler

class DecoderThread(@JvmField val resultHandler: Handler) {
    @JvmField
    val lock = Any()

    @JvmField
    var running = false
}
