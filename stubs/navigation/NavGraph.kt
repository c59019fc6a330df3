// Stands in for Navigation's graph: a destination holding others, one of them the start.
package navigation

class NavGraph(id: Int) : NavDestination(id) {
    var startDestination: NavDestination? = null
}
