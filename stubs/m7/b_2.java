// Stands in for ZXing's polynomial over a Galois field (package-private GenericGFPoly in the served jar).
package m7;

public final class b_2 {
    private final a_2 field;
    /** Highest degree first. */
    private final int[] coefficients;

    public b_2(a_2 field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = first == 0 ? coefficients : java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    /** Degree. */
    public int d() {
        return coefficients.length - 1;
    }

    /** Whether this is the zero polynomial. */
    public boolean e() {
        return coefficients[0] == 0;
    }

    /** Coefficient of x^degree. */
    public int c(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /** Value at point. */
    public int b(int point) {
        if (point == 0) {
            return c(0);
        }
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = (point == 1 ? result : field.c(point, result)) ^ coefficients[i];
        }
        return result;
    }

    /** Sum (and difference). */
    public b_2 a(b_2 other) {
        if (e()) {
            return other;
        }
        if (other.e()) {
            return this;
        }
        int[] small = coefficients;
        int[] large = other.coefficients;
        if (small.length > large.length) {
            small = other.coefficients;
            large = coefficients;
        }
        int[] sum = large.clone();
        int offset = large.length - small.length;
        for (int i = 0; i < small.length; i++) {
            sum[offset + i] ^= small[i];
        }
        return new b_2(field, sum);
    }

    /** Product. */
    public b_2 g(b_2 other) {
        if (e() || other.e()) {
            return field.c;
        }
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] ^= field.c(coefficients[i], other.coefficients[j]);
            }
        }
        return new b_2(field, product);
    }

    /** Product with a scalar. */
    public b_2 f(int scalar) {
        if (scalar == 0) {
            return field.c;
        }
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.c(coefficients[i], scalar);
        }
        return new b_2(field, product);
    }

    /** Product with coefficient * x^degree. */
    public b_2 h(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.c;
        }
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.c(coefficients[i], coefficient);
        }
        return new b_2(field, product);
    }
}
