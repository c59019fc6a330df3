// Stands in for a kotlinx.coroutines Flow internal: a downstream collector that passes each value on.
package ib

import kotlinx.coroutines.flow.FlowCollector

class p_2(private val kind: Int, private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
