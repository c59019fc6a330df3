/*
 * Cross-checks the app's Reed-Solomon decoding against ZXing. Codewords come from ZXing's encoder,
 * random symbols are damaged, and the decoder must either restore the codeword in place or throw
 * once the errors exceed what the check symbols can fix. The first test pairs two ZXing fields
 * with GaloisField instances built from literal arguments. The second drives the interleaved
 * decoder in modes 0, 1 and 2 over 64-symbol data. A seeded Random makes every codeword and every
 * corruption repeat from run to run.
 */
package libinternals

import app.blockstore.TaggedDelegate
import app.raltavo.WrapperHolder
import com.google.zxing.ChecksumException
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder
import com.google.zxing.common.reedsolomon.ReedSolomonException
import java.util.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reedsolomon.GaloisField

@RunWith(RobolectricTestRunner::class)
class ReedSolomonTest {
    /**
     * The fixed seed gives the same data, error positions and error values on every run, so a
     * failing case reproduces.
     */
    private val random = Random(7)

    /** A codeword from the served ZXing encoder: dataCount random symbols then ecCount check symbols. */
    private fun codeword(field: GenericGF, dataCount: Int, ecCount: Int): IntArray {
        val symbols = IntArray(dataCount + ecCount)
        for (i in 0 until dataCount) symbols[i] = random.nextInt(field.size)
        ReedSolomonEncoder(field).encode(symbols, ecCount)
        return symbols
    }

    private fun corrupt(symbols: IntArray, count: Int, size: Int): IntArray {
        val copy = symbols.clone()
        // Shuffling the indices and taking count of them picks distinct positions, so exactly
        // count symbols differ from the original.
        val positions = (symbols.indices).shuffled(random).take(count)
        // XOR with a value from 1 to size - 1 always changes the symbol and, with size a power of
        // two, keeps it below size; e.g. 5 xor 3 is 6.
        for (p in positions) copy[p] = copy[p] xor (1 + random.nextInt(size - 1))
        return copy
    }

    @Test
    fun decodeReedSolomonCorrectsCodewordsAndRejectsTooManyErrors() {
        val cases = listOf(
            GenericGF.QR_CODE_FIELD_256 to GaloisField(0x011D, 256, 0),
            GenericGF.DATA_MATRIX_FIELD_256 to GaloisField(0x012D, 256, 1),
        )
        for ((served, field) in cases) {
            val decoder = WrapperHolder(0, field)
            val original = codeword(served, 20, 10)
            // Zero errors checks that a clean codeword is left as it is; 5 is the most that 10
            // check symbols can correct (10 / 2).
            for (errors in listOf(0, 5)) {
                val received = corrupt(original, errors, 256)
                // Corrects the array in place, which is why the same array is compared with the
                // original afterwards.
                decoder.decodeReedSolomon(received, 10)
                assertArrayEquals(original, received)
            }
            // Twelve errors are more than the 5 that can be corrected, so a ReedSolomonException
            // is expected rather than a wrong codeword.
            val hopeless = corrupt(original, 12, 256)
            assertTrue(runCatching { decoder.decodeReedSolomon(hopeless, 10) }.exceptionOrNull() is ReedSolomonException)
        }
    }

    @Test
    fun decodeInterleavedCorrectsEachMode() {
        val field = GenericGF.MAXICODE_FIELD_64
        val delegate = TaggedDelegate(0)

        // Mode 0: one codeword of 10 data and 10 check symbols, 5 errors.
        val whole = codeword(field, 10, 10)
        // Two padding bytes come first, so the codeword starts at offset 2, which is the second
        // argument below; every symbol is below 64, so it fits in a byte without sign trouble.
        val bytes = ByteArray(2) + corrupt(whole, 5, 64).map { it.toByte() }
        delegate.decodeInterleaved(bytes, 2, 10, 10, 0)
        // Only the 10 data symbols after the offset are compared.
        assertArrayEquals(whole.copyOf(10), bytes.copyOfRange(2, 12).map { it.toInt() }.toIntArray())

        // Modes 1 and 2: two codewords interleaved (even and odd positions), each corrected on its own.
        val even = codeword(field, 5, 6)
        val odd = codeword(field, 5, 6)
        // Even positions hold one codeword and odd positions the other, 11 symbols each, for 22
        // bytes.
        val mixed = ByteArray(22) { (if (it % 2 == 0) even[it / 2] else odd[it / 2]).toByte() }
        val damagedEven = corrupt(even, 3, 64)
        val damagedOdd = corrupt(odd, 3, 64)
        for (i in 0 until 11) {
            mixed[2 * i] = damagedEven[i].toByte()
            mixed[2 * i + 1] = damagedOdd[i].toByte()
        }
        // Modes 1 and 2 each run once, and together they must repair both codewords, as the loop
        // checks on the first 5 data symbols of each.
        delegate.decodeInterleaved(mixed, 0, 10, 12, 1)
        delegate.decodeInterleaved(mixed, 0, 10, 12, 2)
        for (i in 0 until 5) {
            assertTrue(mixed[2 * i].toInt() == even[i] && mixed[2 * i + 1].toInt() == odd[i])
        }

        // Nine errors against 10 check symbols is more than the 5 that can be corrected, so a
        // ChecksumException is expected.
        val hopeless = corrupt(codeword(field, 10, 10), 9, 64).map { it.toByte() }.toByteArray()
        assertTrue(runCatching { delegate.decodeInterleaved(hopeless, 0, 10, 10, 0) }.exceptionOrNull() is ChecksumException)
    }
}
