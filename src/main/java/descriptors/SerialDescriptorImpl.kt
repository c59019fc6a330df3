/*
 * Describes a serializable class for kotlinx.serialization. It copies the element names,
 * descriptors, annotations and optionality from a builder into arrays indexed by element position,
 * and it builds a name-to-index map for lookups. Two descriptors are equal when they share a
 * serial name, type parameters, element count and each element's serial name and kind. The hash is
 * computed lazily on first use.
 */
@file:OptIn(kotlinx.serialization.SealedSerializationApi::class)

package descriptors

import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.SerialDescriptor
import serialization.CachedNames
import serialization.DescriptorHelpers

internal class SerialDescriptorImpl(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder,
) : SerialDescriptor, CachedNames {

    private val names: ArrayList<String> = builder.elementNames

    override val annotations: List<Annotation> = builder.annotations

    /**
     * Being a hash set, it drops duplicate names, so its size can be smaller than elementsCount.
     */
    override val elementNames: Set<String> = names.toHashSet()

    private val elementNamesArray: Array<String> = names.toTypedArray()

    private val elementDescriptors: Array<SerialDescriptor> = DescriptorHelpers.compactArray(builder.elementDescriptors)

    private val elementAnnotations: Array<List<Annotation>> = builder.elementAnnotations.toTypedArray()

    private val elementOptional: BooleanArray = builder.elementOptionality.toBooleanArray()

    /**
     * When a name repeats, associate keeps the last index, so the names [a, b, a] map a to 2.
     */
    private val indexByName: Map<String, Int> = let {
        val names = it.names
        names.withIndex()
            .associate { (index, name) -> name to index }
    }

    override val isNullable: Boolean = false

    private val typeParameterDescriptors: Array<SerialDescriptor> = DescriptorHelpers.compactArray(typeParameters)

    /**
     * Being lazy, the hash is computed only once, on the first hashCode call, after every field
     * has been set.
     */
    private val hashCodeValue by lazy { hashCodeOf(this) }

    override val isInline: Boolean = false

    // -3 marks an unknown element name
    override fun getElementIndex(name: String): Int = this.indexByName[name] ?: -3

    /**
     * The index accessors do no range check, so an index outside the arrays throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun getElementName(index: Int): String = elementNamesArray[index]

    override fun getElementAnnotations(index: Int): List<Annotation> = elementAnnotations[index]

    override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptors[index]

    override fun isElementOptional(index: Int): Boolean = elementOptional[index]

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SerialDescriptorImpl) {
            return false
        }
        // Because of the double negation, this block runs only when the serial names are equal.
        if (!(serialName != other.serialName)) {
            if (!typeParameterDescriptors.contentEquals(other.typeParameterDescriptors)) {
                return false
            }
            if (elementsCount != other.elementsCount) {
                return false
            }
            val size = elementsCount
            // Element descriptors are compared only by serial name and kind, not by full equality.
            return (0 until size).all {
                getElementDescriptor(it).serialName == other.getElementDescriptor(it).serialName && getElementDescriptor(it).kind == other.getElementDescriptor(
                    it
                ).kind
            }
        }
        return false
    }

    /**
     * Returns the cached lazy value, so repeated calls do not recompute the hash.
     */
    override fun hashCode(): Int = hashCodeValue

    override fun toString(): String = DescriptorHelpers.toStringImpl(this)
}
