// Stands in for Ktor's CIO endpoint: the engine config its TLS connections are opened with.
package io.ktor.client.engine.cio

class o_2(@JvmField val o: e_2)
