// Stands in for Navigation's controller: its graph and current destination.
package navigation

class NavController(graph: NavGraph) {
    val core = Core(graph)

    class Core(private val graph: NavGraph) {
        var current: NavDestination? = null

        fun currentDestination(): NavDestination? = current

        fun graph(): NavGraph = graph
    }
}
