// Stands in for Dagger's Provider.
package ga

interface a_2 {
    fun get(): Any?
}
