// Stands in for Dagger's InstanceFactory (holds the provided instance).
package dagger.internal

class InstanceFactory(@JvmField val instance: Any)
