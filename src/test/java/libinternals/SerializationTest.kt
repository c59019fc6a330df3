/*
 * Pins down how the inherited encodeNullableSerializableValue routes nulls. The test encoder does
 * nothing or throws in every member except encodeNull and encodeSerializableValue, which record
 * their calls. Three calls then show the routing. A null with a non-nullable serializer goes to
 * encodeNull. A non-null value goes to encodeSerializableValue. A null with a nullable serializer
 * also goes to encodeSerializableValue, which leaves the null for that serializer to handle.
 */
package libinternals

import app.serialization.Encoder
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serializers.Serializer

// Robolectric: kotlinx.coroutines and Ktor look at android.os.Build, which needs the Android runtime.
@RunWith(RobolectricTestRunner::class)
class SerializationTest {
    @Test
    fun nullableValueRule() {
        val calls = ArrayList<String>()
        val encoder = object : Encoder {
            override fun encodeNull() { calls += "null" }
            override fun encodeBoolean(value: Boolean) {}
            override fun encodeByte(value: Byte) {}
            override fun encodeShort(value: Short) {}
            override fun encodeChar(value: Char) {}
            override fun encodeInt(value: Int) {}
            override fun encodeLong(value: Long) {}
            override fun encodeFloat(value: Float) {}
            override fun encodeDouble(value: Double) {}
            override fun encodeString(value: String) {}
            override fun encodeEnumElement(descriptor: SerialDescriptor, index: Int) {}
            // Opening a collection or a structure throws, so any attempt to write a string as a
            // composite value fails the test.
            override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder = throw UnsupportedOperationException()
            override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = throw UnsupportedOperationException()
            override fun encodeInline(descriptor: SerialDescriptor): Encoder = this
            // Records the value as text, so a null passed through shows up as "value null".
            override fun <T> encodeSerializableValue(serializer: Serializer, value: T) { calls += "value $value" }
            override fun getSerializersModule() = throw UnsupportedOperationException()
        }
        encoder.encodeNullableSerializableValue(String.serializer(), null)
        encoder.encodeNullableSerializableValue(String.serializer(), "a")
        encoder.encodeNullableSerializableValue(String.serializer().nullable, null)
        assertEquals(listOf("null", "value a", "value null"), calls)
    }
}
