// Stands in for Navigation's destination hierarchy: a destination, its parent, grand-parent...
package navtree

import navigation.NavDestination

object DestinationTree {
    fun hierarchy(destination: NavDestination): Sequence<NavDestination> =
        generateSequence(destination) { it.parent }
}
