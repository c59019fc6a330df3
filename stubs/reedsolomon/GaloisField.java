// Stands in for ZXing's Galois field GF(2^n) (its tables and arithmetic are hidden in the served GenericGF).
package reedsolomon;

public final class GaloisField {
    /** The MaxiCode field GF(64), x^6 + x + 1, generator base 1. */
    public static final GaloisField MAXICODE_FIELD_64 = new GaloisField(0x43, 64, 1);

    /** Exponent table. */
    public final int[] expTable;
    /** Logarithm table. */
    public final int[] logTable;
    /** The zero polynomial. */
    public final GaloisFieldPoly zero;
    /** The polynomial 1. */
    public final GaloisFieldPoly one;
    /** Field size. */
    public final int size;
    /** Generator base. */
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.expTable = new int[size];
        this.logTable = new int[size];
        this.size = size;
        this.generatorBase = generatorBase;
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new GaloisFieldPoly(this, new int[] {0});
        this.one = new GaloisFieldPoly(this, new int[] {1});
    }

    /** The monomial coefficient * x^degree. */
    public GaloisFieldPoly buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisFieldPoly(this, coefficients);
    }

    /** The multiplicative inverse. */
    public int inverse(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[value] - 1];
    }

    /** The product. */
    public int multiply(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return expTable[(logTable[x] + logTable[y]) % (size - 1)];
    }
}
