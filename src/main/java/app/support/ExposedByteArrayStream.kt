/*
 * Byte stream exposing its backing array uncopied; only the first size() bytes are written data.
 */
package app.support

import java.io.ByteArrayOutputStream

internal class ExposedByteArrayStream(i: Int) : ByteArrayOutputStream(i)
{
    fun getBuffer(): ByteArray = buf
}
