// Stands in for the HTTP client's engine-config block.
package desktop

import io.ktor.client.engine.cio.e_2

fun interface ClientAction {
    fun invoke(engineConfig: e_2)
}
