package app.billing

/**
 * A key's phrase after expansion; cursorPosition is where ${cursor} stood, if it did.
 */
data class KeyText(val text: String, val cursorPosition: Int?)
