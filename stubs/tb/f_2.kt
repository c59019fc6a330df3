// Stands in for kotlinx-serialization's serial descriptor: the served interface.
package tb

typealias f_2 = kotlinx.serialization.descriptors.SerialDescriptor
