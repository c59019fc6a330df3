// Stands in for Navigation's destination: its id, parent graph and default arguments.
package navigation

import android.os.Bundle

open class NavDestination(val id: Int) {
    var parent: NavGraph? = null

    var defaultArguments: Bundle? = null

    /** The destination's identity (its id). */
    val identity: NavDestination get() = this

    /** The default arguments overlaid with [args]; null when both are missing. */
    fun mergeArguments(args: Bundle?): Bundle? {
        val defaults = defaultArguments
        if (args == null && defaults == null) return null
        return Bundle().apply {
            defaults?.let { putAll(it) }
            args?.let { putAll(it) }
        }
    }
}
