// Stands in for androidx.collection's LruCache: a size-bounded LRU map that calls create on a miss.
package lrucache

import holder.ValueHolder

/**
 * There is no check on maxSize here, while androidx's LruCache throws IllegalArgumentException
 * when it is zero or less.
 */
open class MemoryCache(private val maxSize: Int) {
    @JvmField
    val lock = Any()

    @JvmField
    val storage: Any? = ValueHolder(LinkedHashMap<Any?, Any?>(0, 0.75f, true))

    private val map get() = (storage as ValueHolder).map

    open fun create(input: Any): Any? = null

    fun get(key: Any): Any? {
        synchronized(lock) { map[key]?.let { return it } }
        val created = create(key) ?: return null
        synchronized(lock) {
            val existing = map[key]
            if (existing != null) return existing
            put(key, created)
            return created
        }
    }

    fun put(key: Any, value: Any): Any? {
        synchronized(lock) {
            val previous = map.put(key, value)
            while (map.size > maxSize) map.remove(map.keys.first())
            return previous
        }
    }
}
