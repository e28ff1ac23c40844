package unnamed;

/** The result an operation hands to its ResultValueCallback. */
interface ResultValue {
}
