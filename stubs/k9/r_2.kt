// Stands in for Ktor's HTTP method: its name.
package k9

class r_2(@JvmField val a: String)
