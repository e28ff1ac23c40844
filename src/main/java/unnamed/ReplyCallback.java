package unnamed;

/** Receives the replies of a ServiceCallbacks2 call. */
public interface ReplyCallback {
}
