// Stands in for Ktor's TLS record: its type and its body packet.
package r9

class h0(@JvmField val a: j0_2, @JvmField val c: ob.a_2)
