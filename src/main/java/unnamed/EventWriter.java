/*
 * Sink for timestamped boolean, text and integer events, with a flush call.
 */
package unnamed;

public interface EventWriter {

    void writeBoolEvent(long timestamp, boolean state);
    void writeTextEvent(long timestamp, int length,  String text);
    void writeIntEvent(long timestamp, int length, int val, boolean isNewWord);
    void flush();

}
