package unnamed;

/** The result an operation hands to its ResultCallback3. */
interface ResultValue {
}
