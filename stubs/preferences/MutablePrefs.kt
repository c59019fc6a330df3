// Stands in for DataStore's mutable preferences.
package preferences

class MutablePrefs {
    private val values = LinkedHashMap<PrefKey<*>, Any>()

    /** A snapshot of every stored value. */
    fun asMap(): Map<PrefKey<*>, Any> = LinkedHashMap(values)

    operator fun <T : Any> set(key: PrefKey<T>, value: T) {
        values[key] = value
    }

    fun <T> remove(key: PrefKey<T>) {
        values.remove(key)
    }
}
