// Points at ZXing's checksum exception.
package d7

typealias c_2 = com.google.zxing.ChecksumException
