/*
 * One regex, using (?s) so it spans newlines, that matches a whole text containing
 * ${sequential:…}.
 */
package app.billing

object Patterns {
    val SEQUENTIAL_PATTERN = Regex("(?s).*\\$\\{sequential:.*\\}.*")
}
