/*
 * Pairs a name with a raw byte array payload.
 */
package unnamed;

public interface NamedData {
	String getName();

	byte[] getData();
}
