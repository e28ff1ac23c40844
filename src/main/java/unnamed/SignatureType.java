/*
 * Enum with three signature kinds: default, signed and fixed.
 */
package unnamed;

public enum SignatureType {
    DEFAULT,
    SIGNED,
    FIXED
}
