package unnamed;

/** This run of the app; its id is the second the run began at. */
public class AppSession {
    private final int id = (int) (System.currentTimeMillis() / 1000);

    public int getId() {
        return id;
    }
}
