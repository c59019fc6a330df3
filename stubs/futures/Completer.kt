// Stands in for concurrent-futures' callback-to-future completer: its tag, future, cancellation future
// and attempted-setting flag.
package futures

import java.util.concurrent.CompletableFuture

class Completer {
    @JvmField
    var a: Any? = null

    @JvmField
    var b: FutureRef? = null

    @JvmField
    var c: Any? = null

    @JvmField
    var d = false
}

class FutureRef(@JvmField val l: SettableFuture)

/** k sets the value, l the failure; cancel cancels. Each answers whether it completed the future. */
class SettableFuture : CompletableFuture<Any?>() {
    fun k(value: Any?): Boolean = complete(value)

    fun l(failure: Throwable): Boolean = completeExceptionally(failure)
}
