// Stands in for kotlinx-serialization's descriptor wrapper (e.g. the nullable wrapper around its original).
package wrappers

import kotlinx.serialization.descriptors.SerialDescriptor

interface WrapperNode {
    val wrapped: SerialDescriptor
}
