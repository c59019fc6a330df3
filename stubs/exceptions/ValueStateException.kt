// Stands in for the error a value read throws when its source is in the wrong state.
package exceptions

class ValueStateException(message: String? = null) : Exception(message)
