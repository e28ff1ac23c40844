package unnamed;

/** Writes records; ResetRunnable sets its record count back through the static helper. */
final class RecordWriter {
    private int recordCount;

    /** Sets the writer's record count (ResetRunnable passes 0). */
    static void setRecordCount(RecordWriter writer, int count) {
        writer.recordCount = count;
    }
}
