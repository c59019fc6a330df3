// Stands in for ZXing's Reed-Solomon decoder: corrects the received codewords in place.
package t6

import app.raltavo.WrapperHolder

class d_2(private val kind: Int, private val field: m7.a_2) {
    @Throws(m7.c_2::class)
    fun p(received: IntArray, twoS: Int) = WrapperHolder(kind, field).decodeReedSolomon(received, twoS)
}
