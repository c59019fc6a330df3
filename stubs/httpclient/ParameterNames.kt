// Stands in for Ktor's string-values names: the parameter names.
package httpclient

interface ParameterNames {
    fun names(): Set<*>
}
