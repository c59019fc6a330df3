// Stands in for kotlinx-serialization's descriptor helpers.
package serialization

import app.network.client.MultiCaseLambda
import kotlinx.serialization.descriptors.SerialDescriptor

object DescriptorHelpers {
    private val empty = emptyArray<SerialDescriptor>()

    /** The list as an array; empty or null lists share one empty array. */
    fun compactArray(list: List<SerialDescriptor>?): Array<SerialDescriptor> =
        if (list.isNullOrEmpty()) empty else list.toTypedArray()

    /** "name(element: elementSerialName, ...)". */
    fun toStringImpl(descriptor: SerialDescriptor): String =
        (0 until descriptor.elementsCount).joinToString(", ", descriptor.serialName + "(", ")") {
            MultiCaseLambda(19, descriptor).invoke(it) as String
        }
}
