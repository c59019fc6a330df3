// Stands in for androidx.core's ContentInfoCompat builder interface and DifferentialMotionFlingTarget (neither in the served core).
package ui

import android.net.Uri
import android.os.Bundle
import androidx.core.view.ContentInfoCompat

interface ContentInfoBuilderCompat {
    fun build(): ContentInfoCompat

    fun c(uri: Uri)

    fun h(flags: Int)

    fun setExtras(bundle: Bundle)
}

interface DifferentialMotionFlingTarget {
    /** Starts a fling; false when nothing was consumed. */
    fun b(velocity: Float): Boolean

    /** The scaled scroll factor. */
    fun f(): Float

    /** Stops a running fling. */
    fun g()
}
