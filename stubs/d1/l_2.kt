// Stands in for the base of the analytics components (holds the hub).
package d1

open class l_2(@JvmField val k: Any?)
