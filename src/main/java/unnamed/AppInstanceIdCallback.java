package unnamed;

/** Receives an id the measurement service looks up, or null when the lookup failed. */
interface AppInstanceIdCallback {
    void onResult(String id);
}
