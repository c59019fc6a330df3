// Stands in for Navigation's controller: its graph and current destination.
package navigation

class NavControllerThing(graph: NavGraphThing) {
    val core = Core(graph)

    class Core(private val graph: NavGraphThing) {
        var current: NavDestinationThing? = null

        fun currentDestination(): NavDestinationThing? = current

        fun graph(): NavGraphThing = graph
    }
}
