// Stands in for Ktor's built TLS config (cipher suites and server name); also the serializers
// module type an Encoder names.
package com.google.android.gms.internal.measurement

class pf(
    /** Cipher suites, in order of preference. */
    @JvmField val n: List<*>,
    /** Server name sent in the client hello, if any. */
    @JvmField val o: String?,
)
