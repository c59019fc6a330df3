// Stands in for kotlinx.coroutines Flow internals in their compiled (continuation-passing) form.
package ib

import kotlinx.coroutines.flow.FlowCollector

typealias f_2 = FlowCollector<Any?>

interface e_2 {
    fun l(collector: f_2, continuation: kotlin.coroutines.Continuation<Any?>): Any
}

/** A downstream collector that passes each value on. */
class p_2(private val kind: Int, private val downstream: f_2) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
