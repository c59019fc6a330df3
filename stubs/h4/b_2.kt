// Stands in for Ktor's string-values builder appender.
package h4

interface b_2 {
    fun e(name: String, values: List<String>)
}
