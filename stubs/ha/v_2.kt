// Stands in for the Unit instance.
package ha

object v_2 {
    @JvmField
    val a = Unit
}
