// Stands in for a byte reader over an array: reads, and skips.
package com.google.android.gms.internal.measurement

class x0_2(private val bytes: ByteArray) {
    private var position = 0

    /** Reads up to [length] bytes into [target] at [offset]; -1 at the end. */
    fun m(target: ByteArray, offset: Int, length: Int): Int {
        if (position >= bytes.size) return if (length == 0) 0 else -1
        val count = minOf(length, bytes.size - position)
        System.arraycopy(bytes, position, target, offset, count)
        position += count
        return count
    }

    /** Skips [count] bytes, stopping at the end. */
    fun n(count: Int) {
        position = minOf(bytes.size, position + count)
    }
}
