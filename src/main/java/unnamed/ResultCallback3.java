package unnamed;

/**
 * Single-method callback, so a lambda can implement it.
 */
interface ResultCallback3 {

    void onResult(ResultValue result);
}
