// Stands in for the Kotlin collections facade.
package collections

object IterablesKt {
    fun last(list: List<*>): Any? = list.last()
}
