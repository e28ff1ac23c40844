/*
 * Immutable pair of a string key and a string value.
 */
package unnamed;

public class KeyValuePair {
	
	public final String key;
	public final String value;
	
	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
