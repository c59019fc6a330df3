// Points at ZXing's Reed-Solomon exception.
package m7

typealias c_2 = com.google.zxing.common.reedsolomon.ReedSolomonException
