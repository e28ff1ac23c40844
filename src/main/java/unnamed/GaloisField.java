/*
 * Arithmetic over a binary Galois field of the given size, built from exponent and log tables of
 * powers of 2 reduced by a primitive polynomial. Addition is XOR, while multiply, inverse and log
 * are table lookups. buildMonomial and getZero create FieldPolynomial values tied to this field.
 * Several shared fields are predefined, and both QR constants point to the 0x11d field.
 */
package unnamed;

public final class GaloisField {

  public static final GaloisField FIELD_4201 =
      new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
  public static final GaloisField FIELD_1033 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
  public static final GaloisField FIELD_67 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
  public static final GaloisField FIELD_19 = new GaloisField(0x13, 16, 1); // x^4 + x + 1
  /**
   * This is the only predefined field with generator base 0; the others use 1.
   */
  public static final GaloisField FIELD_285 = new GaloisField(0x11d, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
  public static final GaloisField FIELD_301 = new GaloisField(0x12d, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1

  public static final GaloisField QR_DATA_FIELD = FIELD_285;
  public static final GaloisField QR_ECC_FIELD = FIELD_285;

  private final int[] expTable;
  private final int[] logTable;
  private final FieldPolynomial zeroPoly;
  private final FieldPolynomial onePoly;
  private final int primitive;
  private final int size;
  private final int generatorBase;

  public GaloisField(int primitive, int size, int b) {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = b;

    // expTable[i] holds 2 to the power i in the field, and logTable maps each nonzero element back
    // to its exponent.
    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    for (int i = 0; i < size; i++) {
      expTable[i] = x;
      x *= 2; // we're assuming the generator alpha is 2
      // When doubling reaches the field size, XOR with the primitive reduces the value and the
      // mask keeps it below size. For example, in the 0x13 field, 8*2=16 becomes 16^0x13=3, so
      // expTable[4] is 3.
      if (x >= size) {
        x ^= primitive;
        x &= size - 1;
      }
    }
    // Covers the exponents 0 to size-2, one for each nonzero element.
    for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    // logTable[0] == 0 but this should never be used
    zeroPoly = new FieldPolynomial(this, new int[] { 0 });
    onePoly = new FieldPolynomial(this, new int[] { 1 });
  }

  /**
   * In characteristic 2, addition and subtraction are the same bitwise XOR.
   */
  static int add(int a, int b) {
    return a ^ b;
  }

  /**
   * @param degree
   *          degree of term
   * @param coefficient
   *          coefficient of term
   * @return the monomial representing coefficient * x^degree
   */
  FieldPolynomial buildMonomial(int degree, int coefficient) {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zeroPoly;
    }
    // Index 0 holds the highest-degree term, so an array of degree+1 entries with the coefficient
    // first gives coefficient*x^degree.
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new FieldPolynomial(this, coefficients);
  }

  int exp(int a) {
    return expTable[a];
  }

  public int getGeneratorBase() {
    return generatorBase;
  }

  FieldPolynomial getZero() {
    return zeroPoly;
  }

  int inverse(int a) {
    // Zero has no inverse.
    if (a == 0) {
      throw new ArithmeticException();
    }
    // Uses the rule that the inverse of a is 2^(size-1-log a). In the 0x13 field, log 3 is 4, so
    // the inverse is expTable[11], which is 14.
    return expTable[size - logTable[a] - 1];
  }

  int log(int a) {
    if (a == 0) {
      throw new IllegalArgumentException();
    }
    return logTable[a];
  }

  int multiply(int a, int b) {
    // Zero has no logarithm, so it is handled before the table lookup.
    if (a == 0 || b == 0) {
      return 0;
    }
    // Adds the logs modulo size-1, the period of the powers. In the 0x13 field, 3*14 sums logs 4
    // and 11 to 15; 15 mod 15 is 0, and expTable[0] is 1.
    return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  @Override
  public String toString() {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }
}
