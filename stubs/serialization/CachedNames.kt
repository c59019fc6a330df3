// Stands in for kotlinx-serialization's cached element names.
package serialization

interface CachedNames {
    val elementNames: Set<String>
}
