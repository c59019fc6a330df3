// Stands in for kotlinx-serialization's descriptor hash: serial name, then each element's name and kind.
package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor

fun hashCodeOf(descriptor: SerialDescriptor): Int {
    var result = descriptor.serialName.hashCode()
    for (i in 0 until descriptor.elementsCount) {
        result = 31 * result + descriptor.getElementDescriptor(i).serialName.hashCode()
        result = 31 * result + descriptor.getElementDescriptor(i).kind.hashCode()
    }
    return result
}
