// Stands in for Navigation's navigator: navigates to a destination and makes back-stack entries.
package navigation

import android.os.Bundle

abstract class NavigatorThing {
    private val state = State()

    /** Navigates to [destination]; returns the destination reached, or null when nothing happened. */
    abstract fun navigate(destination: NavDestinationThing, args: Bundle?, options: NavOptionsThing): NavDestinationThing?

    fun state(): State = state

    class State {
        fun createEntry(destination: NavDestinationThing, args: Bundle?) = BackStackEntryThing(destination, args)
    }
}
