// Stands in for kotlinx-serialization-json's element serializers: their descriptors.
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package json

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

object PrimitiveNodeSerializer {
    /**
     * Kind SEALED here, while the library's JsonPrimitive descriptor has PrimitiveKind.STRING.
     */
    val descriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonPrimitive", PolymorphicKind.SEALED)
}

object NullNodeSerializer {
    val descriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonNull", SerialKind.ENUM)
}

object LiteralNodeSerializer {
    val descriptor = PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
}

object ObjectNodeSerializer {
    /**
     * Has no key and value elements, unlike the library's JsonObject descriptor.
     */
    val descriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonObject", StructureKind.MAP)
}

object ArrayNodeSerializer {
    val descriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonArray", StructureKind.LIST)
}
