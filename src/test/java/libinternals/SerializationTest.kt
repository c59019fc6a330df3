package libinternals

import app.serialization.Encoder
import descriptors.ClassSerialDescriptorBuilder
import descriptors.SerialDescriptorImpl
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.encoding.CompositeEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import serializers.Serializer

// Robolectric: kotlinx.coroutines and Ktor look at android.os.Build, which needs the Android runtime.
@RunWith(RobolectricTestRunner::class)
class SerializationTest {
    private fun descriptor(name: String, vararg elements: Pair<String, SerialDescriptor>): SerialDescriptorImpl {
        val builder = ClassSerialDescriptorBuilder(name)
        elements.forEachIndexed { i, (elementName, element) -> builder.element(elementName, element, isOptional = i == 0) }
        return SerialDescriptorImpl(name, StructureKind.CLASS, elements.size, emptyList(), builder)
    }

    @Test
    fun descriptorIndexesNamesAndEquality() {
        val key = descriptor("Key", "title" to String.serializer().descriptor, "color" to Int.serializer().descriptor, "title" to String.serializer().descriptor)
        assertEquals(2, key.getElementIndex("title"))
        assertEquals(1, key.getElementIndex("color"))
        assertEquals(-3, key.getElementIndex("phrase"))
        assertEquals("color", key.getElementName(1))
        assertEquals(setOf("title", "color"), key.elementNames)
        assertEquals("kotlin.Int", key.getElementDescriptor(1).serialName)
        assertTrue(key.isElementOptional(0))
        assertFalse(key.isElementOptional(1))
        assertEquals("Key(title: kotlin.String, color: kotlin.Int, title: kotlin.String)", key.toString())

        // Equal when names and element descriptors match; element names do not count.
        val renamed = descriptor("Key", "a" to String.serializer().descriptor, "b" to Int.serializer().descriptor, "c" to String.serializer().descriptor)
        assertEquals(key, renamed)
        assertEquals(key.hashCode(), renamed.hashCode())
        assertNotEquals(key, descriptor("Key", "title" to String.serializer().descriptor, "color" to Long.serializer().descriptor, "title" to String.serializer().descriptor))
        assertNotEquals(key, descriptor("Folder", "a" to String.serializer().descriptor, "b" to Int.serializer().descriptor, "c" to String.serializer().descriptor))
        assertNotEquals(key, descriptor("Key", "title" to String.serializer().descriptor))
    }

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
            override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder = throw UnsupportedOperationException()
            override fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder = throw UnsupportedOperationException()
            override fun encodeInline(descriptor: SerialDescriptor): Encoder = this
            override fun <T> encodeSerializableValue(serializer: Serializer, value: T) { calls += "value $value" }
            override fun getSerializersModule() = throw UnsupportedOperationException()
        }
        encoder.encodeNullableSerializableValue(String.serializer(), null)
        encoder.encodeNullableSerializableValue(String.serializer(), "a")
        encoder.encodeNullableSerializableValue(String.serializer().nullable, null)
        assertEquals(listOf("null", "value a", "value null"), calls)
    }
}
