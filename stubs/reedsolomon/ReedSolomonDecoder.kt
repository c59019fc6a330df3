// Stands in for ZXing's Reed-Solomon decoder: corrects the received codewords in place.
package reedsolomon

import app.raltavo.WrapperHolder
import com.google.zxing.common.reedsolomon.ReedSolomonException

class ReedSolomonDecoder(private val kind: Int, private val field: GaloisField) {
    @Throws(ReedSolomonException::class)
    fun decode(received: IntArray, twoS: Int) = WrapperHolder(kind, field).decodeReedSolomon(received, twoS)
}
