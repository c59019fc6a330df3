// Stands in for one part of a multi-part value.
package parts

open class Part
