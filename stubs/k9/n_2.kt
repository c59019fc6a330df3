// Stands in for Ktor's parameters builder: values appended under names, in order.
package k9

class n_2 {
    @JvmField
    val values = LinkedHashMap<String, MutableList<String>>()

    /** Appends every one of [items] under [name]. */
    fun e(name: String, items: List<String>) {
        values.getOrPut(name) { ArrayList() }.addAll(items)
    }
}
