/*
 * Numbers events one after another. Each call to nextSequenceNumber writes the current start time,
 * end time and type with the new number to the sink.
 */
package unnamed;

class EventSequencer {
    private long startTime;
    private long endTime;
    private int type;
    private int sequenceNumber = 0;

    private final EventSink.DocumentWriter sink;

    public EventSequencer(EventSink.DocumentWriter sink) {
        this.sink = sink;
    }

    int nextSequenceNumber() {
        // The increment and the write happen under one lock, so each number is written exactly
        // once. The first call writes and returns 1.
        synchronized (this) {
            sequenceNumber++;
            sink.write(startTime, endTime, type, sequenceNumber);
            return sequenceNumber;
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
