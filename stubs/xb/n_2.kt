// Stands in for a protobuf extension key (lookup key only).
package xb

class n_2
