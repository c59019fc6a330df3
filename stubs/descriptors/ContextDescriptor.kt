// Stands in for kotlinx-serialization's contextual descriptor: a descriptor with the class it was captured for.
@file:OptIn(kotlinx.serialization.SealedSerializationApi::class)

package descriptors

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlin.reflect.KClass

class ContextDescriptor(val original: SerialDescriptor, val kClass: KClass<*>) : SerialDescriptor by original
