// Stands in for Navigation's graph: a destination holding others, one of them the start.
package navigation

class NavGraphThing(id: Int) : NavDestinationThing(id) {
    var startDestination: NavDestinationThing? = null
}
