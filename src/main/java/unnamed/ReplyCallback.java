package unnamed;

/** Receives the replies of a ReplyingService call. */
public interface ReplyCallback {
}
