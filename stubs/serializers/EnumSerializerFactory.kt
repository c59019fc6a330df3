// Stands in for kotlinx-serialization's enum serializer factory: enums coded by ordinal.
@file:OptIn(InternalSerializationApi::class)

package serializers

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EnumSerializerFactory {
    fun create(serialName: String, values: Array<out Enum<*>>): KSerializer<Enum<*>> = object : KSerializer<Enum<*>> {
        override val descriptor: SerialDescriptor = buildSerialDescriptor(serialName, SerialKind.ENUM) {
            values.forEach { element(it.name, buildSerialDescriptor("$serialName.${it.name}", StructureKind.OBJECT)) }
        }

        override fun serialize(encoder: Encoder, value: Enum<*>) = encoder.encodeEnum(descriptor, value.ordinal)

        // An out-of-range index throws ArrayIndexOutOfBoundsException here, whereas
        // kotlinx-serialization's EnumSerializer throws SerializationException naming the index.
        override fun deserialize(decoder: Decoder): Enum<*> = values[decoder.decodeEnum(descriptor)]
    }
}
