// Stands in for kotlinx-serialization's serial descriptor: the served interface.
package tb

typealias Node = kotlinx.serialization.descriptors.SerialDescriptor
