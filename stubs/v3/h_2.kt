// Stands in for the analytics consent source; k is its one-character code in the consent string.
package v3

enum class h_2(@JvmField val k: Char) {
    UNSET('-'),
    TCF('t'),
    API('a'),
    MANIFEST('m'),
    INITIALIZATION('i'),
}
