// Stands in for androidx.core's ContentInfoCompat builder and the fling-target interface.
package m0

import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

interface c_2 {
    fun build(): ContentInfoCompat

    fun c(uri: Uri)

    fun h(flags: Int)

    fun setExtras(bundle: Bundle)
}

interface h_2 {
    /** Starts a fling; false when nothing was consumed. */
    fun b(velocity: Float): Boolean

    /** The scaled scroll factor. */
    fun f(): Float

    /** Stops a running fling. */
    fun g()
}
