// Stands in for Navigation's options builder: enter/exit animations and the pop-up-to target.
package navigation

class NavOptionsBuilder {
    /** Enter and exit animation resources; -1 for none. */
    val anim = AnimBuilder()

    var targetId: Int = -1

    var hasTarget: Boolean = false

    class AnimBuilder {
        var enter: Int = -1
        var exit: Int = -1
    }
}
