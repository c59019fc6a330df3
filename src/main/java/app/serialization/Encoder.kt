/*
 * Declares the write side of a serialization format. Primitives, enum elements and null are
 * written directly, collections and structures open a CompositeEncoder, and inline values get a
 * nested Encoder.
 */
package app.serialization

import kotlinx.serialization.modules.SerializersModule

import kotlinx.serialization.descriptors.SerialDescriptor

import serializers.Serializer
import kotlinx.serialization.encoding.CompositeEncoder

interface Encoder {
  fun encodeNull()
  fun encodeBoolean(value: Boolean)
  fun encodeByte(value: Byte)
  fun encodeShort(value: Short)
  fun encodeChar(value: Char)
  fun encodeInt(value: Int)
  fun encodeLong(value: Long)
  fun encodeFloat(value: Float)
  fun encodeDouble(value: Double)
  fun encodeString(value: String)
  fun encodeEnumElement(descriptor: SerialDescriptor, index: Int)
  fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder
  fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder
  fun encodeInline(descriptor: SerialDescriptor): Encoder
  fun <T> encodeSerializableValue(serializer: Serializer, value: T)
  /**
   * A nullable descriptor means the serializer handles null itself. Otherwise null is written with
   * encodeNull, and any other value goes through encodeSerializableValue.
   */
  fun <T> encodeNullableSerializableValue(serializer: Serializer, value: T?) {
    if (serializer.descriptor.isNullable) {
      encodeSerializableValue(serializer, value)
    } else {
      if (value == null) {
        encodeNull()
      } else {
        encodeSerializableValue(serializer, value)
      }
    }
  }
  fun getSerializersModule(): SerializersModule
}
