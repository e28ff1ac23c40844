package unnamed;

/** Polynomial over a GaloisField; coefficients run from the highest degree down. */
final class FieldPolynomial {

  private final GaloisField field;
  private final int[] coefficients;

  FieldPolynomial(GaloisField field, int[] coefficients) {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    // Leading zero terms are dropped; an all-zero polynomial becomes { 0 }.
    int firstNonZero = 0;
    while (firstNonZero < coefficients.length - 1 && coefficients[firstNonZero] == 0) {
      firstNonZero++;
    }
    this.coefficients = java.util.Arrays.copyOfRange(coefficients, firstNonZero, coefficients.length);
  }
}
