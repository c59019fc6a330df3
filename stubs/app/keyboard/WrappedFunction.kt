// Stands in for the single function a Kotlin SAM adapter wraps.
package app.keyboard

object WrappedFunction : Function<Unit>
