// Stands in for Navigation's destination hierarchy: a destination, its parent, grand-parent...
package navtree

import navigation.NavDestinationThing

object DestinationTree {
    fun hierarchy(destination: NavDestinationThing): Sequence<NavDestinationThing> =
        generateSequence(destination) { it.parent }
}
