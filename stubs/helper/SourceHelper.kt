// Stands in for the helper kept beside a value source.
package helper

import sources.Source

class SourceHelper(val source: Source)
