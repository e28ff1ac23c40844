package unnamed;

/** Something that runs once and tells in which state of its run it is. */
public interface Stateful {
    enum State {
        CREATED, RUN, SUCCESS, ERROR;

        /** Whether the run is over, successful or not. */
        public boolean isFinal() {
            return this == SUCCESS || this == ERROR;
        }
    }

    State getState();
}
