package unnamed;

/** Told when installing split files fails, with the error code. */
interface InstallCallback {

    void onError(int errorCode);
}
