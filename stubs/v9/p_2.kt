// Stands in for Ktor's built parameters: values by name.
package v9

class p_2(private val values: Map<String, List<String>>) {
    /** The parameter names. */
    fun a(): Set<String> = values.keys
}
