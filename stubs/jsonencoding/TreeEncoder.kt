// Stands in for kotlinx-serialization-json's tree encoder: elements stored under tags.
package jsonencoding

import json.JsonNode

open class TreeEncoder {
    /** Tags of the elements being encoded, innermost last. */
    val tags = ArrayList<String>()

    val content = LinkedHashMap<String, JsonNode>()

    open fun putElement(key: String, element: JsonNode) {
        content[key] = element
    }
}
