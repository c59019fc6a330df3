// Stands in for Ktor's TLS record type enum.
package r9

enum class j0_2(val code: Int) {
    ChangeCipherSpec(20),
    Alert(21),
    Handshake(22),
    ApplicationData(23),
}
