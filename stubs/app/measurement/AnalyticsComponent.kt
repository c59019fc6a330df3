// Stands in for the base of the analytics components (holds the hub).
package app.measurement

open class AnalyticsComponent(@JvmField val k: Any?)
