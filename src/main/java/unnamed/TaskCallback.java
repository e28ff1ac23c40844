package unnamed;

/** Awaits the outcome of an install task. */
interface TaskCallback {
}
