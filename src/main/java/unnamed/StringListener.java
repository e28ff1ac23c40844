package unnamed;

/** Receives one message string, e.g. an error code the backend answered a reader request with. */
public interface StringListener {
    void forward(String message);
}
