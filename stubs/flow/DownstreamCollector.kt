// Stands in for a kotlinx.coroutines Flow internal: a downstream collector that passes each value on.
package flow

import kotlinx.coroutines.flow.FlowCollector

class DownstreamCollector(private val kind: Int, private val downstream: FlowCollector<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = downstream.emit(value)
}
