// Stands in for a byte reader over an array: reads, and skips.
package streams

class ByteArrayReader(private val bytes: ByteArray) {
    private var position = 0

    /** Reads up to [length] bytes into [target] at [offset]; -1 at the end. */
    fun read(target: ByteArray, offset: Int, length: Int): Int {
        if (position >= bytes.size) return if (length == 0) 0 else -1
        val count = minOf(length, bytes.size - position)
        System.arraycopy(bytes, position, target, offset, count)
        position += count
        return count
    }

    /** Skips [count] bytes, stopping at the end. */
    fun skip(count: Int) {
        position = minOf(bytes.size, position + count)
    }
}
