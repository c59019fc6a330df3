// Stands in for Ktor's logger factory: the served one.
package logging

import io.ktor.util.logging.KtorSimpleLogger

object Loggers {
    fun named(name: String) = KtorSimpleLogger(name)
}
