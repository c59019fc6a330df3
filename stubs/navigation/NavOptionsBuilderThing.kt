// Stands in for Navigation's options builder: enter/exit animations and the pop-up-to target.
package navigation

class NavOptionsBuilderThing {
    /** Enter (first) and exit (second) animation resources; -1 for none. */
    val settings = Animations()

    var targetId: Int = -1

    var hasTarget: Boolean = false

    class Animations {
        var first: Int = -1
        var second: Int = -1
    }
}
