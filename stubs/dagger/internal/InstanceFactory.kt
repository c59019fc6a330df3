// Stands in for Dagger's InstanceFactory (holds the provided instance).
package f

class a_2(@JvmField val k: Any)
