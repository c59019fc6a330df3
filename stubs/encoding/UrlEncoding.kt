// Stands in for Ktor's URL-encoding tables.
package encoding

object UrlEncoding {
    /** Letters, digits and the unreserved marks, which never need encoding. */
    val safeBytes: Set<Byte> = (('a'..'z') + ('A'..'Z') + ('0'..'9') + "-._~".toList()).map { it.code.toByte() }.toSet()

    /** The URL delimiters. */
    val reservedBytes: Set<Byte> = ":/?#[]@!$&'()*+,;=".map { it.code.toByte() }.toSet()

    /** "%" and two upper-case hex digits, e.g. 0xE2 gives "%E2". */
    fun percentEncode(value: Byte): String = "%" + "%02X".format(value.toInt() and 0xff)
}
