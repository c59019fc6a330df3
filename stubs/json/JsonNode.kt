// Stands in for kotlinx-serialization-json's JSON element.
package json

abstract class JsonNode
