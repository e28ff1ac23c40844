package unnamed;

/** The reader-session side of the annotation service: disconnecting a reader the backend refused. */
public interface SessionConfig {
    void deleteAnnotationsOf(String user);
}
