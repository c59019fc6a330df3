// Stands in for Navigation's start-destination lookup.
package navgraph

import navigation.NavDestination
import navigation.NavGraph

object GraphLookup {
    /** Follows start destinations down nested graphs to the leaf start destination. */
    fun findStart(graph: NavGraph): NavDestination {
        var destination: NavDestination = graph
        while (destination is NavGraph) {
            destination = destination.startDestination ?: break
        }
        return destination
    }
}
