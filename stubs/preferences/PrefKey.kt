// Stands in for DataStore's preference key.
package preferences

data class PrefKey<T>(val name: String)
