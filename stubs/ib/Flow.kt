// Stands in for kotlinx.coroutines Flow internals in their compiled (continuation-passing) form.
package ib

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

interface e_2 {
    fun collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any
}

/** A downstream collector that passes each value on. */
class p_2(private val kind: Int, private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
