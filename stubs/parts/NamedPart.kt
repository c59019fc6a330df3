// Stands in for the leading named part of a multi-part value.
package parts

class NamedPart : Part()
