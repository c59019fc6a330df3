// Stands in for Ktor's big-endian byte-array setters used to build nonces and additional data.
package tls.crypto

object RecordBytes {
    fun putLong(array: ByteArray, offset: Int, value: Long) {
        for (i in 0 until 8) array[offset + i] = (value ushr (56 - 8 * i)).toByte()
    }

    /** Writes the content length into the last two bytes of the 13-byte additional data. */
    fun putShort(array: ByteArray, value: Short) {
        array[11] = (value.toInt() ushr 8).toByte()
        array[12] = value.toByte()
    }
}
