// Stands in for Navigation's back-stack entry: its destination and arguments.
package navigation

import android.os.Bundle

class NavBackStackEntry(val destination: NavDestination?, arguments: Bundle?) {
    val state = State(arguments)

    class State(private val arguments: Bundle?) {
        fun args(): Bundle? = arguments
    }
}
