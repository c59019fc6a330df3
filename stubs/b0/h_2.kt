// Stands in for an upstream flow collected in compiled (continuation-passing) form.
package b0

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class h_2(private val upstream: Flow<Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun l(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? =
        (suspend { upstream.collect(collector) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}
