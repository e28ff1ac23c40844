package unnamed;

/**
 * A session by id; its changes go to the observers it is given.
 */
public class Session {
    private final Long id;
    private ObserverList<Change> observers;

    public Session(Long id) {
        this.id = id;
    }

    public void setObservers(ObserverList<Change> observers) {
        this.observers = observers;
    }
}
