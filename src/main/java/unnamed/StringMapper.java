/*
 * Single-method contract mapping a string key to a string, usable as a lambda.
 */
package unnamed;

public interface StringMapper {
    String map(String key);
}
