/*
 * Supplies a value of type T on demand.
 */
package unnamed;

public interface ValueProvider<T> {
	T get();
}
