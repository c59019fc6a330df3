// Stands in for androidx.core's ContentInfoCompat builder, ContentInfoCompat and the fling-target interface.
package m0

import android.net.Uri
import android.os.Bundle

interface c_2 {
    fun build(): f_2

    fun c(uri: Uri)

    fun h(flags: Int)

    fun setExtras(bundle: Bundle)
}

class f_2(val compat: zb.h_2)

interface h_2 {
    /** Starts a fling; false when nothing was consumed. */
    fun b(velocity: Float): Boolean

    /** The scaled scroll factor. */
    fun f(): Float

    /** Stops a running fling. */
    fun g()
}
