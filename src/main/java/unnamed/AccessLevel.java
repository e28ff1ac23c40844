/*
 * Enumerates four access levels, declared from RESTRICTED through to OPEN.
 */
package unnamed;

public enum AccessLevel {
	
	RESTRICTED,
	
	PAK_REQUIRED_FOR_READ,
	
	PAK_REQUIRED_FOR_ACCESS,
	
	OPEN;
}
