// Stands in for Navigation's start-destination lookup.
package navgraph

import navigation.NavDestinationThing
import navigation.NavGraphThing

object GraphLookup {
    /** Follows start destinations down nested graphs to the leaf start destination. */
    fun findStart(graph: NavGraphThing): NavDestinationThing {
        var destination: NavDestinationThing = graph
        while (destination is NavGraphThing) {
            destination = destination.startDestination ?: break
        }
        return destination
    }
}
