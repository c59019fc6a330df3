// Stands in for the LRU cache's backing map holder.
package holder

class ValueHolder(@JvmField val map: LinkedHashMap<Any?, Any?>)
