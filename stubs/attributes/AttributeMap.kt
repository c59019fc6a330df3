// Stands in for Ktor's concurrent attribute map.
package attributes

class AttributeMap {
    private val values = HashMap<Any, Any?>()

    /** The value under [key]; made by [block] and stored the first time. */
    @Synchronized
    fun computeIfAbsent(key: Any, block: () -> Any?): Any? =
        if (values.containsKey(key)) values[key] else block().also { values[key] = it }

    @Synchronized
    fun put(key: Any, value: Any?) {
        values[key] = value
    }
}
