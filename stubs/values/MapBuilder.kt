// Stands in for a library multimap builder (each key holds a list of values).
package values

class MapBuilder {
    private val map = LinkedHashMap<String, MutableList<Any>>()

    fun entries(): Set<Map.Entry<String, List<Any>>> = map.entries

    fun put(key: String, values: List<Any>) {
        map.getOrPut(key) { ArrayList() }.addAll(values)
    }
}
