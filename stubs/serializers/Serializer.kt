// Stands in for kotlinx-serialization's serialization strategy: the served interface.
package serializers

typealias Serializer = kotlinx.serialization.SerializationStrategy<*>
