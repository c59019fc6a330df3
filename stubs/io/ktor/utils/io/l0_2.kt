// Stands in for Ktor's read channel helpers: bytes available, cancel.
package io.ktor.utils.io

object l0_2 {
    @JvmStatic
    fun j(channel: t_2): Int = channel.channel.availableForRead

    @JvmStatic
    fun a(channel: t_2) = channel.channel.cancel()
}
