// Stands in for a value source.
package sources

interface Source
