// Stands in for kotlinx-serialization's object serializer: an empty structure whose descriptor
// carries the object's class annotations.
@file:OptIn(InternalSerializationApi::class)

package serializers

import app.network.client.MultiCaseLambda
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class SingletonSerializer(
    serialName: String,
    private val objectInstance: Any,
    val annotations: List<Annotation>,
) : KSerializer<Any> {
    override val descriptor: SerialDescriptor by lazy {
        buildSerialDescriptor(serialName, StructureKind.OBJECT) { MultiCaseLambda(18, this@SingletonSerializer).invoke(this) }
    }

    override fun serialize(encoder: Encoder, value: Any) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Any {
        // No element index is read before ending, whereas kotlinx-serialization's ObjectSerializer
        // throws SerializationException when the input holds any element.
        decoder.beginStructure(descriptor).endStructure(descriptor)
        return objectInstance
    }
}
