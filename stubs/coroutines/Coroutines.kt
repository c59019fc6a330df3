// Stands in for kotlinx.coroutines helpers: cancelling a scope and blocking on a suspend block.
package coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import java.util.concurrent.CancellationException

object Coroutines {
    fun cancel(scope: CoroutineScope, cause: CancellationException?) = scope.cancel(cause)

    fun <T> blockOn(block: suspend CoroutineScope.() -> T): T = runBlocking(block = block)
}
