// Stands in for Ktor's string-values entries.
package v9

interface o_2 {
    fun a(): Set<*>
}
