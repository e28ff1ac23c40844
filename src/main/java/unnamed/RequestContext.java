package unnamed;

/** Context requests and tasks run in. */
public interface RequestContext extends ServiceContext {
    Database getDatabase();
}
