// Stands in for ZXing's polynomial over a Galois field (package-private GenericGFPoly in the served jar).
package reedsolomon;

public final class GaloisFieldPoly {
    private final GaloisField field;
    /** Highest degree first. */
    private final int[] coefficients;

    public GaloisFieldPoly(GaloisField field, int[] coefficients) {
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
    public int getDegree() {
        return coefficients.length - 1;
    }

    /** Whether this is the zero polynomial. */
    public boolean isZero() {
        return coefficients[0] == 0;
    }

    /** Coefficient of x^degree. */
    public int getCoefficient(int degree) {
        return coefficients[coefficients.length - 1 - degree];
    }

    /** Value at point. */
    public int evaluateAt(int point) {
        if (point == 0) {
            return getCoefficient(0);
        }
        int result = coefficients[0];
        for (int i = 1; i < coefficients.length; i++) {
            result = (point == 1 ? result : field.multiply(point, result)) ^ coefficients[i];
        }
        return result;
    }

    /** Sum (and difference). */
    public GaloisFieldPoly addOrSubtract(GaloisFieldPoly other) {
        // Polynomials over different fields are combined here without complaint, whereas ZXing's
        // GenericGFPoly throws IllegalArgumentException when the two fields differ.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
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
        return new GaloisFieldPoly(field, sum);
    }

    /** Product. */
    public GaloisFieldPoly multiply(GaloisFieldPoly other) {
        // Like addOrSubtract, this makes no field check, whereas ZXing rejects a polynomial over
        // another GenericGF with IllegalArgumentException.
        if (isZero() || other.isZero()) {
            return field.zero;
        }
        int[] product = new int[coefficients.length + other.coefficients.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            for (int j = 0; j < other.coefficients.length; j++) {
                product[i + j] ^= field.multiply(coefficients[i], other.coefficients[j]);
            }
        }
        return new GaloisFieldPoly(field, product);
    }

    /** Product with a scalar. */
    public GaloisFieldPoly multiply(int scalar) {
        if (scalar == 0) {
            return field.zero;
        }
        if (scalar == 1) {
            return this;
        }
        int[] product = new int[coefficients.length];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], scalar);
        }
        return new GaloisFieldPoly(field, product);
    }

    /** Product with coefficient * x^degree. */
    public GaloisFieldPoly multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero;
        }
        int[] product = new int[coefficients.length + degree];
        for (int i = 0; i < coefficients.length; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GaloisFieldPoly(field, product);
    }
}
