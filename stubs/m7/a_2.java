// Stands in for ZXing's Galois field GF(2^n) (its tables and arithmetic are hidden in the served GenericGF).
package m7;

public final class a_2 {
    /** The MaxiCode field GF(64), x^6 + x + 1, generator base 1. */
    public static final a_2 o = new a_2(0x43, 64, 1);

    /** Exponent table. */
    public final int[] a;
    /** Logarithm table. */
    public final int[] b;
    /** The zero polynomial. */
    public final b_2 c;
    /** The polynomial 1. */
    public final b_2 d;
    /** Field size. */
    public final int e;
    /** Generator base. */
    public final int g;

    public a_2(int primitive, int size, int generatorBase) {
        this.e = size;
        this.g = generatorBase;
        this.a = new int[size];
        this.b = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            a[i] = x;
            x <<= 1;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i = 0; i < size - 1; i++) {
            b[a[i]] = i;
        }
        this.c = new b_2(this, new int[] {0});
        this.d = new b_2(this, new int[] {1});
    }

    /** The monomial coefficient * x^degree. */
    public b_2 a(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return c;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new b_2(this, coefficients);
    }

    /** The multiplicative inverse. */
    public int b(int value) {
        if (value == 0) {
            throw new ArithmeticException();
        }
        return a[e - b[value] - 1];
    }

    /** The product. */
    public int c(int x, int y) {
        if (x == 0 || y == 0) {
            return 0;
        }
        return a[(b[x] + b[y]) % (e - 1)];
    }
}
