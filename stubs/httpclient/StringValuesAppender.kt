// Stands in for Ktor's string-values builder appender: takes each name with its values.
package httpclient

interface StringValuesAppender {
    fun appendEncoded(name: String, values: List<String>)
}
