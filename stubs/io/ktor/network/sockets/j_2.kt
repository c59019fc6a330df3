// Stands in for Ktor's socket address: the JDK address it wraps.
package io.ktor.network.sockets

class j_2(@JvmField val a: java.net.InetSocketAddress)
