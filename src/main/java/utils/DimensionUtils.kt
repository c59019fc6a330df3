/*
 * Returns the fragment's host activity, or null while the fragment is not attached.
 */
package utils

import android.app.Activity
import androidx.fragment.app.Fragment

object DimensionUtils {
    fun findActivity(fragment: Fragment): Activity? = fragment.activity
}
