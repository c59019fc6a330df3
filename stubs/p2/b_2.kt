// Stands in for Dagger's Provider.
package p2

interface b_2 {
    fun get(): Any
}
