package unnamed;

/**
 * How often a client retries a request.
 */
public enum RetryPolicy {
    Unlimited
}
