package app.billing

/** Turns a restore outcome into a Boolean for [callback]: mode 0 (restored) gives true, mode 1 (failed) false. */
class BooleanResultCallback(
    private val callback: (Any?) -> Unit,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) = callback(mode == 0)
}
