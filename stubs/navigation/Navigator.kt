// Stands in for Navigation's navigator: navigates to a destination and makes back-stack entries.
package navigation

import android.os.Bundle

abstract class Navigator {
    private val state = State()

    /** Navigates to [destination]; returns the destination reached, or null when nothing happened. */
    abstract fun navigate(destination: NavDestination, args: Bundle?, options: NavOptions): NavDestination?

    fun state(): State = state

    class State {
        fun createEntry(destination: NavDestination, args: Bundle?) = NavBackStackEntry(destination, args)
    }
}
