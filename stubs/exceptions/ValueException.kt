// Stands in for the error a value read may throw.
package exceptions

class ValueException(message: String? = null) : Exception(message)
