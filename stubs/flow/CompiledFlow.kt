// Stands in for kotlinx.coroutines' Flow in its compiled (continuation-passing) form.
package flow

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

interface CompiledFlow {
    fun collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any
}
