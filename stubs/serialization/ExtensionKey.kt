// Stands in for a protobuf extension key (lookup key only).
package serialization

class ExtensionKey
