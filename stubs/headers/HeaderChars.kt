// Stands in for Ktor's set of HTTP header separator characters.
package headers

object HeaderChars {
    /** Characters that force a header parameter value into quotes. */
    val separators: Set<Char> = setOf('(', ')', '<', '>', '@', ',', ';', ':', '\\', '"', '/', '[', ']', '?', '=', '{', '}', ' ', '\t', '\n', '\r')
}
