// Stands in for an upstream flow collected in compiled (continuation-passing) form.
package flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UpstreamFlow(private val upstream: Flow<Any?>) {
    @Suppress("UNCHECKED_CAST")
    fun collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? =
        (suspend { upstream.collect(collector) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}
