// Stands in for the Kotlin text facade.
package text

object Strings {
    fun split(text: String?, delimiters: CharArray): List<String> = text!!.split(*delimiters)
}
