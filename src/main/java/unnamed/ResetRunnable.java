/*
 * Runnable that sets its RecordWriter's record count back to zero.
 */
package unnamed;

final class ResetRunnable implements Runnable {

    private final RecordWriter owner;

    ResetRunnable(RecordWriter writer) {
        owner = writer;
    }

    @Override
    public final void run() {
        RecordWriter.setRecordCount(owner, 0);
    }
}
